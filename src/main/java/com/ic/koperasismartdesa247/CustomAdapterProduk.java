/*
 * Displays DataProduk items in a RecyclerView, one card_produk card per item. The ViewHolder finds
 * the image, name, description and price views once. onBindViewHolder then fills them from the
 * item at that position and loads the photo URL with Picasso. The list is kept by reference, so
 * the row count follows its current size.
 */
package com.ic.koperasismartdesa247;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CustomAdapterProduk extends RecyclerView.Adapter<CustomAdapterProduk.ViewHolder> {
    final String LOG = "CustomAdapter";
    private Context context;
    private List<DataProduk> my_data;


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView keterangan,nama,harga;
        public ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            nama = itemView.findViewById(R.id.nama);
            keterangan = itemView.findViewById(R.id.keterangan);
            harga = itemView.findViewById(R.id.harga);


        }

    }

    public CustomAdapterProduk(Context context, List<DataProduk> my_data){
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_produk, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.nama.setText(my_data.get(i).getNama().toString());
        // The description line does not come from the product; it is the same fixed text on every
        // card.
        viewHolder.keterangan.setText("1 Barang");
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        // The price string is shown as stored, with only the prefix added. For example, "15000"
        // displays as "Rp.15000" with no grouping separators.
        viewHolder.harga.setText("Rp."+my_data.get(i).getHarga().toString());


        // The photo comes from getFoto(), not from an image field, and loads asynchronously into
        // the recycled image view.
        Picasso.with(context)
                .load(my_data.get(i).getFoto())
                .into(viewHolder.image);

    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }
}
