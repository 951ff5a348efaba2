/*
 * Shows a list of members in a RecyclerView: each card gets the member's name, NIK and photo, and
 * its detail text opens KoperasiMenu3DetailActivity with that member's email as the kirimEmail
 * extra. The list is kept by reference, so changes the caller makes appear once the adapter is
 * notified. Each bind also reloads the logged-in email from the session preferences.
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

public class CustomAdapterAnggota extends RecyclerView.Adapter<CustomAdapterAnggota.ViewHolder> {
    final String LOG = "CustomAdapter";
    private Context context;
    private List<DataAnggota> my_data;
    SharedPreferences pref;
    String email;

    public CustomAdapterAnggota(Context context, List<DataAnggota> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    /**
     * Inflates card_anggota with attachToRoot false, because RecyclerView adds the view itself;
     * the parent is still passed so the card's layout params apply.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_anggota, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Session prefs are read again on every bind, so a changed stored email is picked up when
        // the next card binds; a missing email gives an empty string.
        pref = context.getSharedPreferences(context.getString(R.string.session), Context.MODE_PRIVATE);
        //mengambil email
        Log.d("CustomAdapter", pref.getString("email", ""));
        email = pref.getString("email", "");

        // toString() on a null name or NIK throws NullPointerException, so every DataAnggota entry
        // must have both values set.
        holder.nama.setText(my_data.get(position).getNama().toString());
        holder.nik.setText(my_data.get(position).getNik().toString());

        //untuk gambar diambil dari picasso
        Picasso.with(context).load(my_data.get(position).getImage()).into(holder.image);

        holder.detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Detail", Toast.LENGTH_SHORT).show();
                // The click reads the entry at the position captured when this card was bound, and
                // a null email there throws before the screen opens.
                Intent intent = new Intent(context, KoperasiMenu3DetailActivity.class);

                //mengirim email
                intent.putExtra("kirimEmail", my_data.get(position).getEmail().toString());

                // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK,
                // which is not added here, so the adapter must be given an Activity.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    /**
     * Finds each card's views once, when the card is created, so binding only sets text, the image
     * and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        //deklarasi yang kita gunakan pada CardView
        public ImageView image;
        public TextView nama, nik, detail;
        public TextView status;


        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            nama = (TextView) itemView.findViewById(R.id.nama);
            nik = (TextView) itemView.findViewById(R.id.nik);
            detail = (TextView) itemView.findViewById(R.id.detail);
        }
    }
}
