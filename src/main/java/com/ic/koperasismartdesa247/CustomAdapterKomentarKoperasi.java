/*
 * Renders DataBeritaKomentar replies as cards from card_berita_komentar_balas, filling name, reply
 * text, time and avatar by position. Binding has no click handlers and sends no requests; the
 * session email is only logged and kept in a field that every bind overwrites.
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

public class CustomAdapterKomentarKoperasi extends RecyclerView.Adapter<CustomAdapterKomentarKoperasi.ViewHolder> {

    /**
     * Log tag for the email printed at each bind.
     */
    final String LOG = "CustomAdapterBerita";

    /**
     * Caches the image and the three text views, so binding avoids repeated findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;
        public TextView isi;
        public TextView waktu;

        public ViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            isi = (TextView) itemView.findViewById(R.id.isi);
            waktu = (TextView) itemView.findViewById(R.id.waktu);

        }
    }

    /**
     * The caller's list itself, not a copy; positions index into it directly.
     */
    private List<DataBeritaKomentar> my_data ;
    private Context context;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterKomentarKoperasi(Context context, List<DataBeritaKomentar> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_berita_komentar_balas,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    String email;

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Preferences are fetched again for each card; a missing email yields an empty string.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        email = pref.getString("email", "");

        holder.name.setText(my_data.get(position).getNama().toString());

        holder.isi.setText(my_data.get(position).getIsi_berita_komentar_balas().toString());

        holder.waktu.setText(my_data.get(position).getWaktu_berita_komentar_balas().toString());

        // The avatar loads asynchronously through Picasso, so it can appear after the card's text.
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        // Card count equals the list size at call time; zero means nothing is bound.
        return my_data.size();
    }
}
