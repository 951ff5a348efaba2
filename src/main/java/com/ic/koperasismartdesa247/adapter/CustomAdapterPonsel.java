/*
 * Shows DataBarang products as cards inflated from card_barang, each with an image loaded through
 * Picasso, the name, points, two bonus levels and a price formatted for the Indonesian locale. The
 * constructor's context and list are kept, and the item count, the binding and the click handler
 * all read that list. A tap on a card opens KoperasiProdukBarangBayarActivity with every item
 * field passed as a string extra, so extra key names must match what that screen reads.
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

public class CustomAdapterPonsel extends RecyclerView.Adapter<CustomAdapterPonsel.ViewHolder> {
    final String LOG = CustomAdapterPonsel.class.getSimpleName();
    private Context context;
    /**
     * Kept as the caller's own list reference, so later changes to it appear when the adapter is
     * next asked for counts or binds.
     */
    private List<DataBarang> my_DataBarang;

    public CustomAdapterPonsel(Context context, List<DataBarang> my_DataBarang) {
        this.context = context;
        this.my_DataBarang = my_DataBarang;
    }

    @Override
    public CustomAdapterPonsel.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates card_barang without attaching it, since RecyclerView adds the view itself; the
        // parent only supplies layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_barang, parent, false);
        CustomAdapterPonsel.ViewHolder vh = new CustomAdapterPonsel.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomAdapterPonsel.ViewHolder holder, final int position) {
        // getGambar gives the image address that Picasso loads asynchronously into ivFoto; the
        // same value goes out later as produk_gambar.
        Picasso.with(context).load(my_DataBarang.get(position).getGambar()).into(holder.ivFoto);
        Locale locale = new Locale("id", "id");
        // Regex that strips the "Rp" symbol and whitespace from the formatted price
        String pattern = "[Rp\\s]";
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
        String currencySymbol = currencyInstance.getCurrency().getSymbol(locale);
        // With no format specifier in pattern, result is the pattern text unchanged, a character
        // class matching each R, p or whitespace character.
        String result = String.format(pattern, currencySymbol);
        NumberFormat rp = NumberFormat.getCurrencyInstance(locale);
        // No fraction digits are printed, so 7999.5 is rounded to 8000 before the symbol
        // characters are removed.
        rp.setMaximumFractionDigits(0);
        rp.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText("" + my_DataBarang.get(position).getNama().toString());
        holder.tvBonusPoin.setText("Point K@ya "+my_DataBarang.get(position).getPoin().toString()+" Poin");
        holder.tvBonusLevel1.setText("Bonus Agg.lvl 1 Poin K@ya "+my_DataBarang.get(position).getBonuslevel1().toString());
        holder.tvBonusLevel2.setText("Bonus Agg.lvl 2 Poin K@ya "+my_DataBarang.get(position).getBonuslevel2().toString());
        String hargaDB = my_DataBarang.get(position).getHarga();
        // The price is text: "20000" becomes 20000.0, is formatted as Indonesian currency, has R,
        // p and whitespace stripped, and is shown after a fixed "Rp ". A non-numeric price throws
        // NumberFormatException during the bind.
        holder.tvHargaProduk.setText("Rp "+rp.format(Double.parseDouble(hargaDB)).replaceAll(result, ""));
        // Each bind installs a new listener, replacing the one left by the holder's previous item;
        // the item at the bound position is read on the tap.
        holder.cvKlik.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, KoperasiProdukBarangBayarActivity.class);
                // Every extra goes through toString, so a null field on the item throws here and
                // no activity is started.
                intent.putExtra("produk_id", ""+my_DataBarang.get(position).getId().toString());
                intent.putExtra("produk_kelompok", ""+my_DataBarang.get(position).getKelompok().toString());
                intent.putExtra("produk_nama", ""+my_DataBarang.get(position).getNama().toString());
                intent.putExtra("produk_harga", ""+my_DataBarang.get(position).getHarga().toString());
                intent.putExtra("produk_poin", ""+my_DataBarang.get(position).getPoin().toString());
                intent.putExtra("produk_bonuslevel1", ""+my_DataBarang.get(position).getBonuslevel1().toString());
                intent.putExtra("produk_bonuslevel2", ""+my_DataBarang.get(position).getBonuslevel2().toString());
                intent.putExtra("produk_hapus", ""+my_DataBarang.get(position).getHapus().toString());
                intent.putExtra("produk_deskripsi", ""+my_DataBarang.get(position).getDeskripsi().toString());
                intent.putExtra("produk_gambar", ""+my_DataBarang.get(position).getGambar().toString());
                // Launched from the context given to the constructor rather than the tapped view's
                // context.
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size of the list is the row count, so an empty list shows no cards.
        return my_DataBarang.size();
    }

    /**
     * Finds each card view once per inflated layout so binding only assigns values; an id missing
     * from card_barang leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivFoto;
        public TextView
                tvNamaProduk,
                tvBonusPoin,
                tvBonusLevel1,
                tvBonusLevel2,
                tvHargaProduk;

        public CardView cvKlik;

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
