/*
 * Shows DataBarang products as cards in a RecyclerView and opens KoperasiProdukBarangBayarActivity
 * for the card that is tapped. onCreateViewHolder inflates card_barang, and the ViewHolder looks
 * up its views once. onBindViewHolder fills those views from the list entry at the given position
 * and attaches a click listener that copies that entry's fields into Intent extras. Every bind and
 * every click reads the list and Context passed to the constructor.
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
import com.ic.koperasismartdesa247.KoperasiProdukBarangBayarActivity;
import com.ic.koperasismartdesa247.data.DataBarang;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CustomAdapterSnack extends RecyclerView.Adapter<CustomAdapterSnack.ViewHolder> {
    final String LOG = CustomAdapterSnack.class.getSimpleName();

    /**
     * This is the caller's list itself, not a copy. getItemCount, binding and clicks all read it
     * directly, so the caller must notify the adapter after changing it.
     */
    private List<DataBarang> my_DataBarang;
    private Context context;

    public CustomAdapterSnack(Context context, List<DataBarang> dataBarang) {
        this.context = context;
        this.my_DataBarang = dataBarang;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_barang, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Picasso loads the gambar image in the background and sets it into ivFoto when it
        // arrives, so the card can show before its image does.
        Picasso.with(context).load(my_DataBarang.get(position).getGambar()).into(holder.ivFoto);

        Locale local = new Locale("id", "id");
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String remove = numberFormat.getCurrency().getSymbol(local);
        // The pattern is the character class [Rp\s]. replaceAll removes every R, p and whitespace
        // character from the formatted price, which strips the locale's currency symbol so that
        // "Rp " can be added by hand below.
        String replace = String.format("[Rp\\s]", remove);

        NumberFormat nf = NumberFormat.getCurrencyInstance(local);
        // The price is shown in whole rupiah: any fraction is rounded away when formatting, so a
        // harga of "15000.75" comes out as 15.001.
        nf.setMaximumFractionDigits(0);
        nf.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText("" + my_DataBarang.get(position).getNama().toString());
        holder.tvBonusPoin.setText("Point K@ya " + my_DataBarang.get(position).getPoin().toString() + " Poin");
        holder.tvBonusLevel1.setText("Bonus Agg.lvl 1 Poin K@ya " + my_DataBarang.get(position).getBonuslevel1().toString());
        holder.tvBonusLevel2.setText("Bonus Agg.lvl 2 Poin K@ya " + my_DataBarang.get(position).getBonuslevel2().toString());
        // Example: a harga of "25000" parses to 25000.0. The id-ID format adds Rp and a dot
        // grouping, stripping leaves "25.000", and the label reads "Rp 25.000". A harga that is
        // not a number makes parseDouble throw NumberFormatException during binding.
        holder.tvHargaProduk.setText("Rp " + nf.format(Double.parseDouble(my_DataBarang.get(position).getHarga())).replaceAll(replace, ""));

        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, KoperasiProdukBarangBayarActivity.class);

                // The extras hold the raw field strings, so produk_harga gets "25000", not the
                // formatted label. toString() is called on each getter, so a null field throws
                // when the card is tapped.
                i.putExtra("produk_id", "" + my_DataBarang.get(position).getId().toString());
                i.putExtra("produk_kelompok", "" + my_DataBarang.get(position).getKelompok().toString());
                i.putExtra("produk_nama", "" + my_DataBarang.get(position).getNama().toString());
                i.putExtra("produk_harga", "" + my_DataBarang.get(position).getHarga().toString());
                i.putExtra("produk_poin", "" + my_DataBarang.get(position).getPoin().toString());
                i.putExtra("produk_bonuslevel1", "" + my_DataBarang.get(position).getBonuslevel1().toString());
                i.putExtra("produk_bonuslevel2", "" + my_DataBarang.get(position).getBonuslevel2().toString());
                i.putExtra("produk_hapus", "" + my_DataBarang.get(position).getHapus().toString());
                i.putExtra("produk_deskripsi", "" + my_DataBarang.get(position).getDeskripsi().toString());
                i.putExtra("produk_gambar", "" + my_DataBarang.get(position).getGambar().toString());

                context.startActivity(i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return my_DataBarang.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFoto;
        public TextView tvNamaProduk, tvBonusPoin, tvBonusLevel1, tvBonusLevel2, tvHargaProduk;
        public CardView cvKlik;

        /**
         * Each view is found once per inflated card, and rebinding reuses it. card_barang must
         * define every id looked up here, or the field stays null and binding throws.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivFoto = itemView.findViewById(R.id.ivFoto);
            tvNamaProduk = itemView.findViewById(R.id.tvNamaProduk);
            tvBonusPoin = itemView.findViewById(R.id.tvBonusPoin);
            tvBonusLevel1 = itemView.findViewById(R.id.tvBonusLevel1);
            tvBonusLevel2 = itemView.findViewById(R.id.tvBonusLevel2);
            tvHargaProduk = itemView.findViewById(R.id.tvHargaProduk);
            cvKlik = itemView.findViewById(R.id.cvKlik);
        }
    }
}
