/*
 * Shows a list of DataBeritaKomentar replies in cards inflated from card_berita_komentar_balas,
 * setting author, reply text, time and avatar for each position. No listeners are attached and no
 * network calls are made; the session email is read on each bind only to log it and store it in a
 * field.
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

public class CustomAdapterKomentar extends RecyclerView.Adapter<CustomAdapterKomentar.ViewHolder> {

    /**
     * Tag for the debug log of the session email on each bind.
     */
    final String LOG = "CustomAdapterBerita";

    /**
     * Holds the four card views looked up once when the card is inflated.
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
     * Stored by reference, so getItemCount and binding follow later changes to the caller's list.
     */
    private List<DataBeritaKomentar> my_data ;
    private Context context;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public CustomAdapterKomentar(Context context, List<DataBeritaKomentar> my_data) {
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

        // The session preferences are reopened on every bind; the email falls back to empty when
        // absent.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email", ""));

        email = pref.getString("email", "");

        holder.name.setText(my_data.get(position).getNama().toString());

        holder.isi.setText(my_data.get(position).getIsi_berita_komentar_balas().toString());

        holder.waktu.setText(my_data.get(position).getWaktu_berita_komentar_balas().toString());

        // Picasso fetches the avatar asynchronously, after the text fields are already set.
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);

    }

    @Override
    public int getItemCount() {
        // Returns the list size, so no cards are created for an empty list.
        return my_data.size();
    }
}
