package com.ic.koperasismartdesa247;

import com.ic.gfasaudiarabia1.R;

/**
 * Full-size KTP (identity card) photo of the member whose email comes in "kirimEmail", taken from
 * the "imageKTP" field of profileuser.php, as KoperasiMenu3DetailFotoProfileActivity shows the
 * profile photo.
 */
public class KoperasiMenu3DetailFotoKTPActivity extends KoperasiMenu3DetailFotoProfileActivity {

    public KoperasiMenu3DetailFotoKTPActivity() {
        layout = R.layout.activity_koperasi_menu3_detail_foto_ktp;
        photoKey = "imageKTP";
    }
}
