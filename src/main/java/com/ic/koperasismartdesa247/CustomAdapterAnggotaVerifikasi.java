/*
 * Lists members for verification on card_anggota_verifikasi cards with name, NIK and photo. Detail
 * opens KoperasiMenu3DetailAnggotaActivity and anggota opens KoperasiMenu3Anggota2DetailActivity,
 * each with the member's email as the kirimEmail extra. Across the three verification adapters the
 * anggota action goes from here to KoperasiMenu3Anggota2DetailActivity, from the Anggota2 adapter
 * to KoperasiMenu3Anggota3DetailActivity, and from the Anggota3 adapter nowhere.
 */
package com.ic.koperasismartdesa247;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterAnggotaVerifikasi extends RecyclerView.Adapter<CustomAdapterAnggotaVerifikasi.ViewHolder> {
    final String LOG = "CustomAdapter";
    private Context context;
    private List<DataAnggotaVerifikasi> my_data;
    SharedPreferences pref;
    String email;

    /**
     * The list is stored by reference and not copied, so the caller must notify the adapter after
     * changing it; getItemCount reads its current size.
     */
    public CustomAdapterAnggotaVerifikasi(Context context, List<DataAnggotaVerifikasi> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_anggota_verifikasi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Preferences are opened on each bind under the name held in R.string.session;
        // MODE_PRIVATE keeps that file to this app.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        //mengambil email
        Log.d("CustomAdapter", pref.getString("email", ""));
        email = pref.getString("email", "");

        // Name and NIK must be non-null, because toString() on null throws NullPointerException
        // during binding.
        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.nik.setText(my_data.get(position).getNik().toString());

        //untuk gambar diambil dari picasso
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);

        holder.detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Detail", Toast.LENGTH_SHORT).show();
                // The detail screen receives only the email, so that value is what it has to
                // identify the member by.
                Intent intent = new Intent(context, KoperasiMenu3DetailAnggotaActivity.class);

                //mengirim email
                intent.putExtra("kirimEmail", my_data.get(position).getEmail().toString());

                context.startActivity(intent);
            }
        });
        // This passes the same email extra as detail but targets a different activity; both
        // listeners are replaced on every bind, so a recycled card never keeps an earlier member's
        // handler.
        holder.anggota.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Anggota", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, KoperasiMenu3Anggota2DetailActivity.class);

                //mengirim email
                intent.putExtra("kirimEmail", my_data.get(position).getEmail().toString());

                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        //deklarasi yang kita gunakan pada CardView
        public ImageView image;
        public TextView nama, nik, detail, anggota;
        public TextView status;


        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            nama = (TextView) itemView.findViewById(R.id.nama);
            nik = (TextView) itemView.findViewById(R.id.nik);
            detail = (TextView) itemView.findViewById(R.id.detail);
            anggota = (TextView) itemView.findViewById(R.id.anggota);
        }
    }
}
