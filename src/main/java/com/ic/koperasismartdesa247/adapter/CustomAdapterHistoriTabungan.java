/*
 * Binds each savings-history record to a card, showing its invoice, account, name, deposit,
 * interest, maturity amount, tenor, registration time and end date. onBindViewHolder reads the
 * record at the given position and formats money as rupiah with the symbol stripped. It converts
 * the end date from compact yyyyMMdd text to dashed yyyy-MM-dd.
 */
package com.ic.koperasismartdesa247.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.data.DataHistoriTabungan;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomAdapterHistoriTabungan extends RecyclerView.Adapter<CustomAdapterHistoriTabungan.ViewHolder> {
    /**
     * Log tag; no line in this adapter logs with it.
     */
    final String LOG = CustomAdapterHistoriTabungan.class.getSimpleName();
    private Context context;
    private List<DataHistoriTabungan> my_DataHistoriTabungan;

    public CustomAdapterHistoriTabungan(
            Context context,
            List<DataHistoriTabungan> getDataAdapter
    ){
        super();
        this.context = context;
        this.my_DataHistoriTabungan = getDataAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_histori_tabungan, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder Viewholder, final int position) {
        Locale localeID = new Locale("id", "id");
        String defaultText = "[Rp\\s]";
        String sym = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID);
        // The pattern has no format specifiers, so the result is the regex class [Rp\s]. It
        // removes every 'R', 'p' and whitespace character from formatted amounts, and sym is not
        // used.
        String replacedText = String.format(defaultText, sym);
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // With zero fraction digits, values round to whole units under half-even rounding.
        formatRupiah.setMaximumFractionDigits(0);
        formatRupiah.setParseIntegerOnly(true);

        //Binding data untuk tampil di CARDVIEW/ROW
        Viewholder.tvnoinv.setText("No.Inv : " + my_DataHistoriTabungan.get(position).getNoinv().toString());
        Viewholder.tvviva.setText("Accounts : " + my_DataHistoriTabungan.get(position).getViva().toString());
        Viewholder.tvcustname.setText("Nama : " + my_DataHistoriTabungan.get(position).getCustname().toString());
        // Amount, interest and maturity amount are parsed with Double.parseDouble, so a
        // non-numeric value throws NumberFormatException while binding.
        Viewholder.tvamount.setText("Jumlah : Rp " + formatRupiah.format(Double.parseDouble(my_DataHistoriTabungan.get(position).getAmount())).replaceAll(replacedText, ""));
        // The interest goes through the currency formatter, so its fraction is rounded away. For
        // example, "2.5" shows as "2 %" because half-even rounds 2.5 down to 2.
        Viewholder.tvbunga.setText("Bunga : " + formatRupiah.format(Double.parseDouble(my_DataHistoriTabungan.get(position).getBunga())).replaceAll(replacedText, "") + " %");
        Viewholder.tvgetamount.setText("Setelah Tenor Berakhir : Rp " + formatRupiah.format(Double.parseDouble(my_DataHistoriTabungan.get(position).getGetamount())).replaceAll(replacedText, ""));
        Viewholder.tvterm.setText("Tenor : " + my_DataHistoriTabungan.get(position).getTerm().toString()+" Bulan");
        Viewholder.tvit.setText("Waktu Daftar : " + my_DataHistoriTabungan.get(position).getIt().toString());
        // tanggal
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd");
        String etdperiode = my_DataHistoriTabungan.get(position).getEtdperiode().toString();
        Date etdperiodes = null;
        try {
            etdperiodes = inputFormat.parse(etdperiode);
        } catch (ParseException e) {
            // When the text cannot be parsed, the date stays null and the failure is only printed.
            e.printStackTrace();
        }
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
        // A failed parse leaves the label reading "Tanggal Berakhir : null", because null is
        // concatenated into the text.
        String etdperiodenows = etdperiodes != null ? outputFormat.format(etdperiodes) : null;
        Viewholder.tvetdperiode.setText("Tanggal Berakhir : " + etdperiodenows);
    }

    @Override
    public int getItemCount()
    {
        // The row count follows the list supplied to the constructor.
        return my_DataHistoriTabungan.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvnoinv;
        public TextView tvviva;
        public TextView tvcustname;
        public TextView tvamount;
        public TextView tvbunga;
        public TextView tvgetamount;
        public TextView tvterm;
        public TextView tvit;
        public TextView tvetdperiode;
        public ViewHolder(View itemView) {
            super(itemView);
            this.tvnoinv = (TextView) itemView.findViewById(R.id.tvnoinv);
            this.tvviva = (TextView) itemView.findViewById(R.id.tvviva);
            this.tvcustname = (TextView) itemView.findViewById(R.id.tvcustname);
            this.tvamount = (TextView) itemView.findViewById(R.id.tvamount);
            this.tvbunga = (TextView) itemView.findViewById(R.id.tvbunga);
            this.tvgetamount = (TextView) itemView.findViewById(R.id.tvgetamount);
            this.tvterm = (TextView) itemView.findViewById(R.id.tvterm);
            this.tvit = (TextView) itemView.findViewById(R.id.tvit);
            this.tvetdperiode = (TextView) itemView.findViewById(R.id.tvetdperiode);
        }
    }
}
