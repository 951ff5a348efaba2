package com.ic.koperasismartdesa247;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Third and last level of the member tree: the members referred by the level-2 member whose email
 * comes in "kirimEmail". The level-2 screen with level-3 rows, whose Anggota link only says
 * "limit 3 level".
 */
public class KoperasiMenu3Anggota3DetailActivity extends KoperasiMenu3Anggota2DetailActivity {
    private final List<DataAnggota3Verifikasi> data_list = new ArrayList<>();

    @Override
    int layout() {
        return R.layout.activity_koperasi_menu3_anggota3_detail;
    }

    @Override
    RecyclerView.Adapter<?> adapter() {
        return new CustomAdapterAnggota3Verifikasi(this, data_list);
    }

    @Override
    void add(String id_user, String nama, String nik, String image, String email) {
        data_list.add(new DataAnggota3Verifikasi(id_user, nama, nik, image, email));
    }
}
