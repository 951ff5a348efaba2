/*
 * Shows DataTabungan savings products as cards in a RecyclerView and opens
 * KoperasiProdukTabunganBayarActivity for the tapped one. onCreateViewHolder inflates
 * card_tabungan, and the ViewHolder caches its views. onBindViewHolder fills in the name, term,
 * bunga, optional bonus and getamount payout, then sets a click listener that copies the item's
 * fields into Intent extras. Every bind and click reads the list and Context given to the
 * constructor.
 */
package com.ic.koperasismartdesa247.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.KoperasiProdukTabunganBayarActivity;
import com.ic.koperasismartdesa247.data.DataTabungan;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CustomAdapterTabungan extends RecyclerView.Adapter<CustomAdapterTabungan.ViewHolder> {
    final String LOG = CustomAdapterTabungan.class.getSimpleName();

    /**
     * This is the caller's list itself, not a copy. getItemCount, binding and clicks all read it,
     * so the caller must notify the adapter after changing it.
     */
    private List<DataTabungan> my_DataTabungan;
    private Context context;

    public CustomAdapterTabungan(Context context, List<DataTabungan> dataTabungan) {
        this.context = context;
        this.my_DataTabungan = dataTabungan;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tabungan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Picasso fetches the gambar image in the background and places it into ivFoto when it
        // loads.
        Picasso.with(context).load(my_DataTabungan.get(position).getGambar()).into(holder.ivFoto);

        Locale local = new Locale("id", "id");
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String remove = numberFormat.getCurrency().getSymbol(local);
        // The pattern is the character class [Rp\s]. replaceAll strips every R, p and whitespace
        // character, which removes the locale's currency symbol so that "Rp " can be prefixed by
        // hand.
        String replace = String.format("[Rp\\s]", remove);

        NumberFormat nf = NumberFormat.getCurrencyInstance(local);
        // Zero fraction digits apply to getamount only; bunga keeps its fraction. A getamount of
        // "1500000" shows as "Rp 1.500.000".
        nf.setMaximumFractionDigits(0);
        nf.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText("" + my_DataTabungan.get(position).getNama().toString());
        holder.tvTenor.setText("Tenor " + my_DataTabungan.get(position).getTerm().toString() + " Bulan");
        // Bunga uses a plain id-ID number format, with a comma as the decimal mark and up to three
        // fraction digits. So "2.5" shows as "Bunga 2,5 %" and "2.3456" as "Bunga 2,346 %". A
        // non-numeric bunga throws NumberFormatException.
        holder.tvBunga.setText("Bunga " + NumberFormat.getNumberInstance(local).format(Double.parseDouble(my_DataTabungan.get(position).getBunga())).replaceAll(replace, "") + " %");
        // A bonus whose text is the word null hides the label. The else branch sets VISIBLE again
        // because a recycled holder may have been hidden by an earlier item.
        if(my_DataTabungan.get(position).getBonus().toString().equals("null")){
            holder.tvBonus.setVisibility(View.GONE);
        } else {
            holder.tvBonus.setVisibility(View.VISIBLE);
            holder.tvBonus.setText(""+my_DataTabungan.get(position).getBonus().toString());
        }
        // getamount goes through the whole-rupiah format and the symbol strip. A value that is not
        // a number makes parseDouble throw during binding.
        holder.tvKeuntungan.setText("Setelah Tenor Berakhir\nRp "+nf.format(Double.parseDouble(my_DataTabungan.get(position).getGetamount())).replaceAll(replace,""));

        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, KoperasiProdukTabunganBayarActivity.class);

                // The extras carry the raw strings, not the formatted labels, and produk_bonus is
                // sent even when it is the text null. A null getter throws here when the card is
                // tapped.
                i.putExtra("produk_id", ""+my_DataTabungan.get(position).getId().toString());
                i.putExtra("produk_nama", ""+my_DataTabungan.get(position).getNama().toString());
                i.putExtra("produk_bunga", ""+my_DataTabungan.get(position).getBunga().toString());
                i.putExtra("produk_bonus", ""+my_DataTabungan.get(position).getBonus().toString());
                i.putExtra("produk_hapus", ""+my_DataTabungan.get(position).getHapus().toString());
                i.putExtra("produk_term", ""+my_DataTabungan.get(position).getTerm().toString());
                i.putExtra("produk_nominal", ""+my_DataTabungan.get(position).getNominal().toString());
                i.putExtra("produk_getamount", ""+my_DataTabungan.get(position).getGetamount().toString());
                i.putExtra("produk_gambar", ""+my_DataTabungan.get(position).getGambar().toString());

                context.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return my_DataTabungan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFoto;
        public TextView tvNamaProduk, tvTenor, tvBunga, tvBonus, tvKeuntungan;
        public CardView cvKlik;

        /**
         * Each view is found once per inflated card so that rebinding can reuse it. card_tabungan
         * must define every id, or the field is null and binding throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivFoto = itemView.findViewById(R.id.ivFoto);
            tvNamaProduk = itemView.findViewById(R.id.tvNamaProduk);
            tvTenor = itemView.findViewById(R.id.tvTenor);
            tvBunga = itemView.findViewById(R.id.tvBunga);
            tvBonus = itemView.findViewById(R.id.tvBonus);
            tvKeuntungan = itemView.findViewById(R.id.tvKeuntungan);
            cvKlik = itemView.findViewById(R.id.cvKlik);
        }
    }
}
