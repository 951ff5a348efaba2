/*
 * Lists products that can be exchanged for points as cards showing a name, a point cost and a
 * rupiah value. Each bind formats the point and value strings with an id-ID currency format and
 * strips the symbol characters. Tapping a card opens KoperasiProdukTukarPoinBayarActivity, passing
 * the product's id, name, value and points as string extras.
 */
package com.ic.koperasismartdesa247.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.KoperasiProdukTukarPoinBayarActivity;
import com.ic.koperasismartdesa247.data.DataTukarPoin;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CustomAdapterTukarPoin extends RecyclerView.Adapter<CustomAdapterTukarPoin.ViewHolder> {
    final String LOG = CustomAdapterTukarPoin.class.getSimpleName();
    private Context context;
    /**
     * Held by reference without copying, so binding and getItemCount always read the caller's
     * current list.
     */
    private List<DataTukarPoin> my_DataTukarPoin;

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNamaProduk,tvPoinProduk,tvHargaProduk;
        public CardView cvKlik;

        public ViewHolder(View v) {
            super(v);
            tvNamaProduk = (TextView) v.findViewById(R.id.tvNamaProduk);
            tvPoinProduk = (TextView) v.findViewById(R.id.tvPoinProduk);
            tvHargaProduk = (TextView) v.findViewById(R.id.tvHargaProduk);
            cvKlik = (CardView) v.findViewById(R.id.cvKlik);
        }
    }

    public CustomAdapterTukarPoin(Context context, List<DataTukarPoin> my_DataTukarPoin) {
        this.context = context;
        this.my_DataTukarPoin = my_DataTukarPoin;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_tukar_poin, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // The format is rebuilt on every bind and has no fraction digits, so decimal points or
        // prices are rounded to whole numbers for display.
        Locale locale  = new Locale("id", "id");
        String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(locale);
        // remove currency symbol in output
        String regex = String.format("[Rp\\s]",symbol);

        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        holder.tvNamaProduk.setText(""+my_DataTukarPoin.get(position).getNama().toString());
        // The currency format is used here only for digit grouping. Stripping R, p and whitespace
        // leaves the bare number before " Poin" is appended; for example, "Rp1.500" becomes "1.500
        // Poin". getPoin and getNilai must parse as doubles, or binding throws
        // NumberFormatException.
        holder.tvPoinProduk.setText(format.format(Double.parseDouble(my_DataTukarPoin.get(position).getPoin())).replaceAll(regex, "") + " Poin");
        holder.tvHargaProduk.setText("Rp "+format.format(Double.parseDouble(my_DataTukarPoin.get(position).getNilai())).replaceAll(regex, ""));

        holder.cvKlik.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // The extras carry the unformatted strings from the data object, not the grouped
                // text shown on the card.
                Intent intent = new Intent(context, KoperasiProdukTukarPoinBayarActivity.class);

                intent.putExtra("produk_id", ""+ my_DataTukarPoin.get(position).getId().toString());
                intent.putExtra("produk_nama", ""+ my_DataTukarPoin.get(position).getNama().toString());
                intent.putExtra("produk_nilai", ""+ my_DataTukarPoin.get(position).getNilai().toString());
                intent.putExtra("produk_poin", ""+ my_DataTukarPoin.get(position).getPoin().toString());

                context.startActivity(intent);
            }
        });


    }
    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return my_DataTukarPoin.size();
    }


}
