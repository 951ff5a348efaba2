/*
 * Shows products as cards in a list and opens the payment screen for the product that is tapped.
 * onBindViewHolder loads the product image with Picasso, formats the price as whole rupiah and
 * labels the point and bonus values. The click handler copies every product field into string
 * extras on an Intent for KoperasiProdukBarangBayarActivity. Rows are read by position from the
 * list passed to the constructor, which is kept by reference.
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

public class CustomAdapterIndosat extends RecyclerView.Adapter<CustomAdapterIndosat.ViewHolder> {
    /**
     * Holds the card's image, text and clickable card views, looked up once per inflated
     * card_barang view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivFoto;
        public TextView tvNamaProduk,tvBonusPoin,tvBonusLevel1,tvBonusLevel2,tvHargaProduk;
        public CardView cvKlik;
        public ViewHolder(View itemView) {
            super(itemView);
            ivFoto = (ImageView)  itemView.findViewById(R.id.ivFoto);
            tvNamaProduk = (TextView) itemView.findViewById(R.id.tvNamaProduk);
            tvBonusPoin = (TextView) itemView.findViewById(R.id.tvBonusPoin);
            tvBonusLevel1 = (TextView) itemView.findViewById(R.id.tvBonusLevel1);
            tvBonusLevel2 = (TextView) itemView.findViewById(R.id.tvBonusLevel2);
            tvHargaProduk = (TextView) itemView.findViewById(R.id.tvHargaProduk);
            cvKlik = (CardView) itemView.findViewById(R.id.cvKlik);
        }
    }
    final String LOG = CustomAdapterIndosat.class.getSimpleName();

    private List<DataBarang> my_DataBarang;
    private Context context;

    public CustomAdapterIndosat(Context context, List<DataBarang> my_DataBarang) {
        this.context = context;
        this.my_DataBarang = my_DataBarang;
    }

    @Override
    public CustomAdapterIndosat.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_barang,parent,false);

        return new CustomAdapterIndosat.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomAdapterIndosat.ViewHolder holder, final int position) {
        // Loads the image from the URL returned by getGambar into this holder's ImageView.
        Picasso.with(context).load(my_DataBarang.get(position).getGambar()).into(holder.ivFoto);
        Locale idLocale = new Locale("id", "id");
        String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(idLocale);
        // pattern is always the character class [Rp\s], which removes R, p and whitespace from the
        // formatted price. For example, 25000 formats with the rupiah sign and dot grouping and is
        // shown as "Rp 25.000".
        String pattern = String.format("[Rp\\s]",symbol);
        NumberFormat id = NumberFormat.getCurrencyInstance(idLocale);
        id.setMaximumFractionDigits(0);
        id.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText(""+my_DataBarang.get(position).getNama().toString());
        holder.tvBonusPoin.setText("Point K@ya "+my_DataBarang.get(position).getPoin().toString()+ " Poin");
        holder.tvBonusLevel1.setText("Bonus Agg.lvl 1 Poin K@ya "+my_DataBarang.get(position).getBonuslevel1().toString() );
        holder.tvBonusLevel2.setText("Bonus Agg.lvl 2 Poin K@ya "+my_DataBarang.get(position).getBonuslevel2().toString());
        // Double.parseDouble throws NumberFormatException unless the price is numeric text, and
        // any fraction is rounded away.
        holder.tvHargaProduk.setText("Rp "+id.format(Double.parseDouble(my_DataBarang.get(position).getHarga())).replaceAll(pattern, ""));


        // Replaced on each bind; it captures the position passed to this bind.
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                Intent i = new Intent(context, KoperasiProdukBarangBayarActivity.class);
                // Each extra is a String under a produk_ key. Calling toString on a null getter
                // result throws NullPointerException, so every field read here must be set.
                i.putExtra("produk_id",""+my_DataBarang.get(position).getId().toString());
                i.putExtra("produk_kelompok",""+my_DataBarang.get(position).getKelompok().toString());
                i.putExtra("produk_nama",""+my_DataBarang.get(position).getNama().toString());
                i.putExtra("produk_harga",""+my_DataBarang.get(position).getHarga().toString());
                i.putExtra("produk_poin",""+my_DataBarang.get(position).getPoin().toString());
                i.putExtra("produk_bonuslevel1",""+my_DataBarang.get(position).getBonuslevel1().toString());
                i.putExtra("produk_bonuslevel2",""+my_DataBarang.get(position).getBonuslevel2().toString());
                i.putExtra("produk_hapus",""+my_DataBarang.get(position).getHapus().toString());
                i.putExtra("produk_deskripsi",""+my_DataBarang.get(position).getDeskripsi().toString());
                i.putExtra("produk_gambar",""+my_DataBarang.get(position).getGambar().toString());

                // Starts the payment screen from the adapter's context. The product data travels
                // only through the extras above.
                context.startActivity(i);

            }
        });



    }


    @Override
    public int getItemCount() {
        return my_DataBarang.size();
    }

}
