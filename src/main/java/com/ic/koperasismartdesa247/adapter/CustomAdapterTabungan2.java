/*
 * Lists DataTabungan savings products as cards inflated from card_tabungan2 and starts
 * KoperasiProdukTabunganBayarActivity with the tapped product's fields. The ViewHolder caches the
 * card's views. onBindViewHolder writes the name, term in months, bunga, the bonus when present
 * and the getamount payout, then attaches a click listener that reads the same list entry into
 * Intent extras. The list and Context from the constructor serve every bind and click.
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

public class CustomAdapterTabungan2 extends RecyclerView.Adapter<CustomAdapterTabungan2.ViewHolder> {
    final String LOG = CustomAdapterTabungan2.class.getSimpleName();

    /**
     * The reference passed in, not a copy. The item count, binds and clicks all read it, so caller
     * changes appear only after the adapter is notified.
     */
    private List<DataTabungan> my_DataTabungan;
    private Context context;

    public CustomAdapterTabungan2(Context context, List<DataTabungan> dataTabungan) {
        this.context = context;
        this.my_DataTabungan = dataTabungan;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tabungan2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The gambar value is handed to Picasso unchanged, and the image fills ivFoto once it has
        // loaded in the background.
        Picasso.with(context).load(my_DataTabungan.get(position).getGambar()).into(holder.ivFoto);

        Locale local = new Locale("id", "id");
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        String remove = numberFormat.getCurrency().getSymbol(local);
        // This gives the regex class [Rp\s]. replaceAll with it deletes every R, p and whitespace
        // character, dropping the locale's currency symbol before "Rp " is added manually.
        String replace = String.format("[Rp\\s]", remove);

        NumberFormat nf = NumberFormat.getCurrencyInstance(local);
        // Amounts are rounded to a whole number, while Bunga keeps its fraction. A getamount
        // of "1500000" displays as "Rp 1.500.000".
        nf.setMaximumFractionDigits(0);
        nf.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText("" + my_DataTabungan.get(position).getNama().toString());
        holder.tvTenor.setText("Tenor " + my_DataTabungan.get(position).getTerm().toString() + " Bulan");
        // The number instance for id-ID writes a comma decimal and keeps up to three fraction
        // digits: a bunga of "7.25" becomes "Bunga 7,25 %". Text that is not a number throws
        // NumberFormatException.
        holder.tvBunga.setText("Bunga " + NumberFormat.getNumberInstance(local).format(Double.parseDouble(my_DataTabungan.get(position).getBunga())).replaceAll(replace, "") + " %");
        // The label is hidden only when the bonus text equals the word null. VISIBLE is restored
        // in the else branch so that a recycled, previously hidden holder shows the new bonus.
        if(my_DataTabungan.get(position).getBonus().toString().equals("null")){
            holder.tvBonus.setVisibility(View.GONE);
        } else {
            holder.tvBonus.setVisibility(View.VISIBLE);
            holder.tvBonus.setText(""+my_DataTabungan.get(position).getBonus().toString());
        }
        // Trace: a getamount of "2750000.4" rounds to a whole amount, is grouped as 2.750.000,
        // and, after the symbol strip, appears under the "Setelah Tenor Berakhir" line as "Rp
        // 2.750.000".
        holder.tvKeuntungan.setText("Setelah Tenor Berakhir\nRp "+nf.format(Double.parseDouble(my_DataTabungan.get(position).getGetamount())).replaceAll(replace,""));

        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, KoperasiProdukTabunganBayarActivity.class);

                // The extras are unformatted strings under produk_ keys, and produk_bonus is
                // passed even when it holds the text null. A null getter throws on toString() when
                // the card is tapped.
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
         * Views are looked up once per inflated card and reused on every rebind. A missing id in
         * card_tabungan2 leaves its field null, and binding then throws.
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
