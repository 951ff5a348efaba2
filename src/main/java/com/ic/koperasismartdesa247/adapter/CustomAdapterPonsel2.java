/*
 * Shows a list of DataBarang products as cards and opens KoperasiProdukBarangBayarActivity for the
 * one tapped. onCreateViewHolder inflates card_barang2, and ViewHolder looks up that card's views
 * once. onBindViewHolder fills those views from the list entry at the given position, loads the
 * image with Picasso and formats the price as rupiah. The list given to the constructor is held as
 * is, so getItemCount and every bind read whatever that list holds at the time.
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

public class CustomAdapterPonsel2 extends RecyclerView.Adapter<CustomAdapterPonsel2.ViewHolder>  {

    final String LOG = CustomAdapterPonsel2.class.getSimpleName();

    private Context context;
    /**
     * Kept by reference rather than copied, so whoever changes this list must also call the
     * adapter's notify methods for RecyclerView to redraw.
     */
    private List<DataBarang> my_DataBarang;


    public CustomAdapterPonsel2(Context context,List<DataBarang> my_DataBarang) {
        super();
        this.context = context;
        this.my_DataBarang=my_DataBarang;
    }

    @Override
    public CustomAdapterPonsel2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_barang2, parent, false);

        return new CustomAdapterPonsel2.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomAdapterPonsel2.ViewHolder holder, final int position) {

        //load the product image from the url
        Picasso.with(context).load(my_DataBarang.get(position).getGambar()).into(holder.ivFoto);

        Locale localeID = new Locale("id", "id");
        // The format string has no placeholder, so the symbol argument is ignored. text_rupiah is
        // therefore always the regex [Rp\s], which removes every R, p and whitespace character
        // from a formatted price.
        String text_rupiah = String.format("[Rp\\s]",NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID));
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // With zero fraction digits prices are rounded to whole rupiah, so a price of 1500.6 is
        // shown as 1.501 with Indonesian grouping.
        formatRupiah.setMaximumFractionDigits(0);
        formatRupiah.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText("" + my_DataBarang.get(position).getNama().toString());
        holder.tvBonusPoin.setText("Point K@ya "+my_DataBarang.get(position).getPoin().toString()+" Poin");
        holder.tvBonusLevel1.setText("Bonus Agg.lvl 1 Poin K@ya "+my_DataBarang.get(position).getBonuslevel1().toString());
        holder.tvBonusLevel2.setText("Bonus Agg.lvl 2 Poin K@ya "+my_DataBarang.get(position).getBonuslevel2().toString());
        // getHarga must parse as a number or Double.parseDouble throws. A formatted value such as
        // Rp150.000 loses its R, p and spaces to the regex, and the fixed "Rp " prefix is then
        // added back.
        holder.tvHargaProduk.setText("Rp "+ formatRupiah.format(Double.parseDouble(my_DataBarang.get(position).getHarga())).replaceAll(text_rupiah, ""));

        // The listener keeps the position passed to this bind and reads that list entry only when
        // the card is tapped.
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each product field is passed as a string extra under a produk_ key. Every getter
                // here must return non-null, because toString is called on each value.
                Intent i = new Intent(context, KoperasiProdukBarangBayarActivity.class);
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

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvNamaProduk;
        public TextView tvBonusPoin;
        public TextView tvBonusLevel1;
        public TextView tvBonusLevel2;
        public TextView tvHargaProduk;
        public ImageView ivFoto;
        public CardView cvKlik;

        /**
         * Looks up the card's views once per holder, so binding does not repeat findViewById. The
         * IDs must exist in card_barang2, or the later setText calls fail on null.
         */
        public ViewHolder(View v) {
            super(v);

            ivFoto = (ImageView) v.findViewById(R.id.ivFoto);
            tvNamaProduk = (TextView) v.findViewById(R.id.tvNamaProduk);
            tvBonusPoin = (TextView) v.findViewById(R.id.tvBonusPoin);
            tvBonusLevel1 = (TextView) v.findViewById(R.id.tvBonusLevel1);
            tvBonusLevel2 = (TextView) v.findViewById(R.id.tvBonusLevel2);
            tvHargaProduk = (TextView) v.findViewById(R.id.tvHargaProduk);
            cvKlik = (CardView) v.findViewById(R.id.cvKlik);

        }

    }



}
