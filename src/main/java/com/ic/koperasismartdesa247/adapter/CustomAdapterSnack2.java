/*
 * Shows DataBarang products as cards in a RecyclerView, inflating card_barang2, and starts
 * KoperasiProdukBarangBayarActivity with the tapped product's fields as extras. The ViewHolder
 * caches the card's views. onBindViewHolder fills them from the list entry at each position and
 * sets a click listener that builds the Intent from that same entry. The constructor's list and
 * Context are used for every later bind, count and click.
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

public class CustomAdapterSnack2 extends RecyclerView.Adapter<CustomAdapterSnack2.ViewHolder> {
    final String LOG = CustomAdapterSnack2.class.getSimpleName();

    /**
     * The reference passed in, not a copy. Item count, binding and clicks all read it, so changes
     * made by the caller show only after the adapter is notified.
     */
    private List<DataBarang> my_DataBarang;
    private Context context;

    public CustomAdapterSnack2(Context context, List<DataBarang> dataBarang) {
        this.context = context;
        this.my_DataBarang = dataBarang;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_barang2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The gambar value goes to Picasso unchanged. Picasso loads it in the background and fills
        // ivFoto when it is ready.
        Picasso.with(context).load(my_DataBarang.get(position).getGambar()).into(holder.ivFoto);

        Locale local = new Locale("id", "id");
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String remove = numberFormat.getCurrency().getSymbol(local);
        // This yields the regex class [Rp\s]. Applied with replaceAll, it deletes every R, p and
        // whitespace character, so the locale's own symbol disappears before "Rp " is prefixed.
        String replace = String.format("[Rp\\s]", remove);

        NumberFormat nf = NumberFormat.getCurrencyInstance(local);
        // Rounds to whole rupiah: a harga of "9999.6" formats as 10.000 once its fraction is
        // dropped.
        nf.setMaximumFractionDigits(0);
        nf.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText("" + my_DataBarang.get(position).getNama().toString());
        holder.tvBonusPoin.setText("Point K@ya " + my_DataBarang.get(position).getPoin().toString() + " Poin");
        holder.tvBonusLevel1.setText("Bonus Agg.lvl 1 Poin K@ya " + my_DataBarang.get(position).getBonuslevel1().toString());
        holder.tvBonusLevel2.setText("Bonus Agg.lvl 2 Poin K@ya " + my_DataBarang.get(position).getBonuslevel2().toString());
        // Trace: harga "125000" parses to 125000.0, the id-ID currency format groups it with dots,
        // stripping the symbol leaves "125.000", and the text becomes "Rp 125.000". A non-numeric
        // harga throws NumberFormatException here.
        holder.tvHargaProduk.setText("Rp " + nf.format(Double.parseDouble(my_DataBarang.get(position).getHarga())).replaceAll(replace, ""));

        // The listener keeps this bind's position and reads the item from the list again on each
        // tap, rather than capturing the values now.
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, KoperasiProdukBarangBayarActivity.class);

                // All ten extras are strings under produk_ keys and carry unformatted values. A
                // null getter throws on toString() when tapped.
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
         * The views are looked up once per inflated card for reuse across binds. A missing id in
         * card_barang2 leaves its field null, and binding then throws.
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
