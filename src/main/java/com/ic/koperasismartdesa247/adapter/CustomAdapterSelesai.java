/*
 * Shows a list of DataHistoriBarang records as read-only card_terkirim cards in a RecyclerView,
 * one card per list entry. onCreateViewHolder inflates a card, and ViewHolder looks up its
 * TextViews once. onBindViewHolder then fills them from the record at the bound position: it
 * formats the amount and total as whole rupiah, and it shows a dash for each address part whose
 * text is the literal "null".
 */
package com.ic.koperasismartdesa247.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class CustomAdapterSelesai extends RecyclerView.Adapter<CustomAdapterSelesai.ViewHolder> {
    final String LOG = CustomAdapterSelesai.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes to it appear
     * only after the caller notifies the adapter.
     */
    private List<DataHistoriBarang> my_DataHistoriBarang;
    private Context context;
    private ProgressDialog loadingVA;

    String noinv_pesanan,va_pesanan,noresi_pesanan;

    public CustomAdapterSelesai(Context context, List<DataHistoriBarang> my_DataHistoriBarang) {
        this.context = context;
        this.my_DataHistoriBarang = my_DataHistoriBarang;
    }

    @Override
    public CustomAdapterSelesai.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card itself; parent is still passed
        // so the card's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_terkirim, parent, false);
        CustomAdapterSelesai.ViewHolder viewHolder = new CustomAdapterSelesai.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomAdapterSelesai.ViewHolder holder, final int position) {
        // The id-ID locale gives Indonesian currency formatting, with '.' as the thousands
        // separator.
        Locale localeID = new Locale("id", "id");
        // The resulting pattern is the character class [Rp\s], so replaceAll removes every 'R',
        // 'p' and whitespace character, which strips the currency prefix and spacing from the
        // formatted number.
        String replace = String.format("[Rp\\s]",NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID));
        NumberFormat format = NumberFormat.getCurrencyInstance(localeID);
        // With no fraction digits, 150000.0 prints without a ",00" tail, and fractional amounts
        // are rounded to whole rupiah.
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        holder.tvnama.setText("Nama : "+my_DataHistoriBarang.get(position).getNama().toString());
        holder.tvnoinv.setText("No.Inv : "+my_DataHistoriBarang.get(position).getNoinv().toString());
        holder.tvviva.setText("Accounts : "+my_DataHistoriBarang.get(position).getViva().toString());
        holder.tvnamabarang.setText("Nama Produk : "+my_DataHistoriBarang.get(position).getNamabarang().toString());
        // getAmount must hold a numeric string, or parseDouble throws. Example: "150000" becomes
        // 150000.0, is formatted with the rupiah prefix and "150.000", is stripped to "150.000",
        // and is shown as "Jumlah : Rp 150.000".
        holder.tvamount.setText("Jumlah : Rp "+format.format(Double.parseDouble(my_DataHistoriBarang.get(position).getAmount())).replaceAll(replace,""));
        holder.tvtotal.setText("Total : Rp "+format.format(Double.parseDouble(my_DataHistoriBarang.get(position).getTotal())).replaceAll(replace,""));;
        holder.tvit.setText("Waktu Daftar : "+my_DataHistoriBarang.get(position).getIt().toString());
        holder.tvtglkirim.setText("Tgl Dikirim : "+my_DataHistoriBarang.get(position).getTglkirim().toString());
        holder.tvtglterima.setText("Tgl Terima : "+my_DataHistoriBarang.get(position).getTglterima().toString());
        holder.tvkurir.setText("Kurir : "+my_DataHistoriBarang.get(position).getKurir().toString());
        holder.tvnoresi.setText("No.Resi : "+my_DataHistoriBarang.get(position).getNoresi().toString());
        holder.tvstatus.setText("Status : "+my_DataHistoriBarang.get(position).getStatus().toString());
        // Compares against the four-letter text "null", as it arrives in the record, and shows "-"
        // in its place. The same rule applies to city and province below.
        if(my_DataHistoriBarang.get(position).getAlamat().toString().equals("null")){
            holder.tvalamat.setText("Alamat : -");
        }
        else {
            holder.tvalamat.setText("Alamat : "+my_DataHistoriBarang.get(position).getAlamat().toString());
        }
        if(my_DataHistoriBarang.get(position).getKota().toString().equals("null")){
            holder.tvkota.setText("Kota : -");
        }
        else {
            holder.tvkota.setText("Kota : "+my_DataHistoriBarang.get(position).getKota().toString());
        }
        if(my_DataHistoriBarang.get(position).getProvinsi().toString().equals("null")){
            holder.tvprovinsi.setText("Provinsi : -");
        }
        else {
            holder.tvprovinsi.setText("Provinsi : "+my_DataHistoriBarang.get(position).getProvinsi().toString());
        }
    }



    @Override
    public int getItemCount() {
        // One card per record, so an empty list shows no cards.
        return my_DataHistoriBarang.size();
    }

    /**
     * Holds the card's views so each bind sets text without searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvnama;
        public TextView tvnoinv;;
        public TextView tvviva;;
        public TextView tvnamabarang;;
        public TextView tvamount;;
        public TextView tvit;;
        public TextView tvstatus;;
        public TextView tvalamat;;
        public TextView tvkota;
        public TextView tvprovinsi;
        public TextView tvtotal;
        public TextView tvkurir;
        public TextView tvnoresi;
        public TextView tvtglkirim;
        public TextView tvtglterima;
        public CardView cvKlik;

        public ViewHolder(View itemView) {
            super(itemView);
            tvnama = (TextView) itemView.findViewById(R.id.tvnama);
            tvnoinv = (TextView) itemView.findViewById(R.id.tvnoinv);
            tvviva = (TextView) itemView.findViewById(R.id.tvviva);
            tvnamabarang = (TextView) itemView.findViewById(R.id.tvnamabarang);
            tvamount = (TextView) itemView.findViewById(R.id.tvamount);
            tvit = (TextView) itemView.findViewById(R.id.tvit);
            tvstatus = (TextView) itemView.findViewById(R.id.tvstatus);
            tvalamat = (TextView) itemView.findViewById(R.id.tvalamat);
            tvkota = (TextView) itemView.findViewById(R.id.tvkota);
            tvprovinsi = (TextView) itemView.findViewById(R.id.tvprovinsi);
            tvtotal = (TextView) itemView.findViewById(R.id.tvtotal);
            tvkurir = (TextView) itemView.findViewById(R.id.tvkurir);
            tvnoresi = (TextView) itemView.findViewById(R.id.tvnoresi);
            tvtglkirim = (TextView) itemView.findViewById(R.id.tvtglkirim);
            tvtglterima = (TextView) itemView.findViewById(R.id.tvtglterima);
            cvKlik = (CardView) itemView.findViewById(R.id.cvKlik);
        }
    }

}
