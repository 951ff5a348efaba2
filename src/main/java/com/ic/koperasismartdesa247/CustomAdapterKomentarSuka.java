/*
 * Displays a list of DataBeritaKomentarSuka records in a RecyclerView. Each row is inflated from
 * card_berita_komentar_suka, and its ViewHolder looks up the name, time and image views once.
 * onBindViewHolder then copies the record at the bound position into those views. The constructor
 * stores the caller's list itself, not a copy, so getItemCount and binding always read its current
 * contents.
 */
package com.ic.koperasismartdesa247;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomAdapterKomentarSuka extends RecyclerView.Adapter<CustomAdapterKomentarSuka.ViewHolder> {
    final String LOG = "CustomAdapterBerita";
    private Context context;
    private List<DataBeritaKomentarSuka> my_data;

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email;

    /**
     * Holds the looked-up child views of one row so that binding does not call findViewById again
     * each time the row is reused.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name,waktu,isi;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            waktu = (TextView) itemView.findViewById(R.id.waktu);


        }

    }

    public CustomAdapterKomentarSuka(Context context, List<DataBeritaKomentarSuka> my_data){
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_berita_komentar_suka, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The session preferences are read again on every bind, and the saved email goes to the
        // log and the email field. When no email is stored, both get "".
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));
        email = pref.getString("email", "");

        // Calling toString() on a null name or time throws a NullPointerException during binding,
        // so each record needs both values.
        viewHolder.name.setText(my_data.get(i).getNama().toString());
        viewHolder.waktu.setText(my_data.get(i).getWaktu_berita_komentar_suka_tidaksuka().toString());


        // Picasso loads the image URL off the main thread and sets it into the view when done.
        // Reusing the view for a new request replaces the old one, so a recycled row does not show
        // the previous row's picture.
        Picasso.with(context)
                .load(my_data.get(i).getImage())
                .into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }
}
