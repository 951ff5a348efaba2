/*
 * Binds each goods-order history record to a card and lets the user confirm receipt of an order
 * that has been shipped. For each row, onBindViewHolder formats the amounts as rupiah, shows "-"
 * for missing address parts and chooses which shipping fields to show from the order status. A
 * card click stores the order's identifiers in shared fields and, only for status DIKIRIM, asks
 * for confirmation. On "Iya", getVA posts those fields to the server and then reopens the history
 * screen.
 */
package com.ic.koperasismartdesa247.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.KoperasiHistoriProdukBarangActivity;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterHistoriBarang extends RecyclerView.Adapter<CustomAdapterHistoriBarang.ViewHolder> {
    /**
     * Log tag used by getVA for its progress and error lines.
     */
    final String LOG = CustomAdapterHistoriBarang.class.getSimpleName();
    private Context context;
    private List<DataHistoriBarang> my_DataHistoriBarang;
    /**
     * Blocking dialog shown while the receipt confirmation is in flight; both the response and the
     * error listener dismiss it.
     */
    private ProgressDialog loadingVA;
    /**
     * Invoice, account and receipt numbers of the last clicked card. The click listener writes
     * them and getParams reads them when Volley builds the request body, so the request carries
     * whatever the most recent click stored.
     */
    String noinv_pesanan, va_pesanan, noresi_pesanan;
    /**
     * Tag passed with each request to the app-wide request queue.
     */
    String tag_json_obj = "json_obj_req";

    public CustomAdapterHistoriBarang(
            Context context,
            List<DataHistoriBarang> getDataAdapter
    ){
        super();
        this.context = context;
        this.my_DataHistoriBarang = getDataAdapter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position)
    {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_histori_barang, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder Viewholder, final int position) {
        Locale localeID = new Locale("id", "id");
        String defaultText = "[Rp\\s]";
        String sym = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID);
        // The pattern has no format specifiers, so String.format returns it unchanged and sym
        // plays no part. The result is the regex class [Rp\s], which matches every 'R', every 'p'
        // and every whitespace character.
        String replacedText = String.format(defaultText, sym);
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // Zero fraction digits rounds amounts to whole rupiah with the format's default half-even
        // rounding.
        formatRupiah.setMaximumFractionDigits(0);
        formatRupiah.setParseIntegerOnly(true);

        //Binding data untuk tampil di CARDVIEW/ROW
        Viewholder.tvnoinv.setText("No.Inv : " + my_DataHistoriBarang.get(position).getNoinv().toString());
        Viewholder.tvviva.setText("Accounts : " + my_DataHistoriBarang.get(position).getViva().toString());
        Viewholder.tvnamabarang.setText("Nama Produk : " + my_DataHistoriBarang.get(position).getNamabarang().toString());
        // Worked case: amount "15000" parses to 15000.0 and formats with the Indonesian symbol and
        // dot grouping, such as "Rp15.000". The regex strips R, p and spaces to leave "15.000", so
        // the text reads "Jumlah : Rp 15.000". A non-numeric amount throws NumberFormatException
        // during binding.
        Viewholder.tvamount.setText("Jumlah : Rp " + formatRupiah.format(Double.parseDouble(my_DataHistoriBarang.get(position).getAmount())).replaceAll(replacedText, ""));
        Viewholder.tvtotal.setText("Total : Rp " + formatRupiah.format(Double.parseDouble(my_DataHistoriBarang.get(position).getTotal())).replaceAll(replacedText, ""));
        Viewholder.tvit.setText("Waktu Daftar : " + my_DataHistoriBarang.get(position).getIt().toString());
        Viewholder.tvstatus.setText("Status : " + my_DataHistoriBarang.get(position).getStatus().toString());

        // The record holds the literal text "null" when the address is absent, and this is shown
        // as "-". Kota and Provinsi below follow the same rule.
        if(my_DataHistoriBarang.get(position).getAlamat().toString().equals("null")){
            Viewholder.tvalamat.setText("Alamat : -");
        }else{
            Viewholder.tvalamat.setText("Alamat : " + my_DataHistoriBarang.get(position).getAlamat().toString());
        }

        if(my_DataHistoriBarang.get(position).getKota().toString().equals("null")){
            Viewholder.tvkota.setText("Kota : -");
        }else{
            Viewholder.tvkota.setText("Kota : " + my_DataHistoriBarang.get(position).getKota().toString());
        }
        if(my_DataHistoriBarang.get(position).getProvinsi().toString().equals("null")){
            Viewholder.tvprovinsi.setText("Provinsi : -");
        }else{
            Viewholder.tvprovinsi.setText("Provinsi : " + my_DataHistoriBarang.get(position).getProvinsi().toString());
        }

        // if by Status
        if(my_DataHistoriBarang.get(position).getStatus().toString().equals("DIKEMAS")){
            Viewholder.tvtglkirim.setVisibility(View.GONE);
            Viewholder.tvtglterima.setVisibility(View.GONE);
            Viewholder.tvnoresi.setVisibility(View.GONE);
            Viewholder.tvkurir.setVisibility(View.GONE);
            Viewholder.tvSudah.setVisibility(View.GONE);
        }else if(my_DataHistoriBarang.get(position).getStatus().toString().equals("DIKIRIM")){
            Viewholder.tvtglkirim.setVisibility(View.VISIBLE);
            Viewholder.tvtglterima.setVisibility(View.GONE);
            Viewholder.tvnoresi.setVisibility(View.VISIBLE);
            Viewholder.tvkurir.setVisibility(View.VISIBLE);
            Viewholder.tvtglkirim.setText("Tgl Kirim : " + my_DataHistoriBarang.get(position).getTglkirim().toString());
            Viewholder.tvnoresi.setText("No Resi : " + my_DataHistoriBarang.get(position).getNoresi().toString());
            Viewholder.tvkurir.setText("Kurir : " + my_DataHistoriBarang.get(position).getKurir().toString());
            Viewholder.tvSudah.setVisibility(View.VISIBLE);
        }else if(my_DataHistoriBarang.get(position).getStatus().toString().equals("TERKIRIM")){
            Viewholder.tvtglkirim.setVisibility(View.VISIBLE);
            Viewholder.tvtglterima.setVisibility(View.VISIBLE);
            Viewholder.tvnoresi.setVisibility(View.VISIBLE);
            Viewholder.tvkurir.setVisibility(View.VISIBLE);
            Viewholder.tvSudah.setVisibility(View.GONE);
            Viewholder.tvtglkirim.setText("Tgl Kirim : " + my_DataHistoriBarang.get(position).getTglkirim().toString());
            Viewholder.tvtglterima.setText("tgl Terima : " + my_DataHistoriBarang.get(position).getTglterima().toString());
            Viewholder.tvnoresi.setText("No Resi : " + my_DataHistoriBarang.get(position).getNoresi().toString());
            Viewholder.tvkurir.setText("Kurir : " + my_DataHistoriBarang.get(position).getKurir().toString());
        }else if(my_DataHistoriBarang.get(position).getStatus().toString().equals("SELESAI")){
            Viewholder.tvtglkirim.setVisibility(View.VISIBLE);
            Viewholder.tvtglterima.setVisibility(View.VISIBLE);
            Viewholder.tvnoresi.setVisibility(View.VISIBLE);
            Viewholder.tvkurir.setVisibility(View.VISIBLE);
            Viewholder.tvSudah.setVisibility(View.GONE);
            Viewholder.tvtglkirim.setText("Tgl Kirim : " + my_DataHistoriBarang.get(position).getTglkirim().toString());
            Viewholder.tvtglterima.setText("tgl Terima : " + my_DataHistoriBarang.get(position).getTglterima().toString());
            Viewholder.tvnoresi.setText("No Resi : " + my_DataHistoriBarang.get(position).getNoresi().toString());
            Viewholder.tvkurir.setText("Kurir : " + my_DataHistoriBarang.get(position).getKurir().toString());
        }else{
            Viewholder.tvtglkirim.setVisibility(View.GONE);
            Viewholder.tvtglterima.setVisibility(View.GONE);
            Viewholder.tvnoresi.setVisibility(View.GONE);
            Viewholder.tvkurir.setVisibility(View.GONE);
            Viewholder.tvSudah.setVisibility(View.GONE);
        }

        // listening
        Viewholder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied into shared fields because getVA reads them later, from inside the
                // request's getParams. A null receipt number would throw here for any status,
                // because toString is called before the status check.
                noinv_pesanan = ""+my_DataHistoriBarang.get(position).getNoinv().toString();
                va_pesanan = ""+my_DataHistoriBarang.get(position).getViva().toString();
                noresi_pesanan = ""+my_DataHistoriBarang.get(position).getNoresi().toString();
                // Clicks on cards in any other status do nothing.
                if(my_DataHistoriBarang.get(position).getStatus().toString().equals("DIKIRIM")){
                    final AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setTitle("Konfirmasi");
                    alert.setMessage("Apakah Anda sudah diterima pesanan no.inv :"+my_DataHistoriBarang.get(position).getNoinv().toString()+" ?");
                    alert.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the network confirmation before the dialog closes. The result
                            // arrives later through Volley's listeners.
                            getVA();
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert.show();
                }
            }
        });
    }

    /**
     * Posts the receipt confirmation for the order stored in the shared fields. A status
     * containing "102" counts as success: it shows a toast and reopens
     * KoperasiHistoriProdukBarangActivity. Any other status shows the server's message. A network
     * failure shows a connection toast and also reopens the history activity.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        // The dialog is non-cancelable, so the user waits until a listener dismisses it.
        loadingVA = ProgressDialog.show(context, "Tunggu", "...", false, false);
        // kirim konfirmasi pesanan sudah diterima
        StringRequest viaReq = new StringRequest(Request.Method.POST, "https://api.store.example/desa/admin/updatetransaksiterima", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response.toString());
                    String status = jObj.getString("status");
                    String message = jObj.getString("message");
                    // The check is substring-based, so any status text containing "102" is treated
                    // as success.
                    if (status.contains("102")) {
                        Toast.makeText(context, "Berhasil, Terkirim !", Toast.LENGTH_SHORT).show();
                        // Reopens the history screen from the adapter's context so the list is
                        // loaded again.
                        Intent intent = new Intent(context, KoperasiHistoriProdukBarangActivity.class);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "status" or "message" key is only printed. No
                    // toast is shown, and execution falls through to dismiss the dialog.
                    e.printStackTrace();
                }
                // Placed after the try/catch so the dialog closes on both parsed and unparseable
                // responses.
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingVA.dismiss();
                // Error listener: the dialog is closed first, then the user is told to check the
                // connection and the history screen is reopened.
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(context, "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, KoperasiHistoriProdukBarangActivity.class);
                context.startActivity(intent);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                String FormatTgl = "yyyy-MM-dd";
                // Today's date comes from the device clock as yyyy-MM-dd. Locale.US keeps the
                // digits ASCII.
                SimpleDateFormat sdfTgl = new SimpleDateFormat(FormatTgl, Locale.US);
                String tgll = sdfTgl.format(new Date());
                Map<String, String> params = new HashMap<>();
                // Concatenating with "" turns a null field into the text "null" instead of leaving
                // a null map value.
                params.put("viva", va_pesanan+"");
                params.put("app", "GFASA");
                params.put("noinv", noinv_pesanan+"");
                params.put("noresi", noresi_pesanan+"");
                params.put("tglterima", tgll+"");
                return params;
            }
        };
        // Adding request to request queue
        int socketTimeout = 60000;
        // A 60000 ms timeout with zero retries means Volley does not resend the POST after a
        // timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        viaReq.setRetryPolicy(policy);
        AppSingleton.getInstance(context).addToRequestQueue(viaReq, tag_json_obj);
    }

    @Override
    public int getItemCount()
    {
        // The row count follows the list supplied to the constructor.
        return my_DataHistoriBarang.size();
    }

    /**
     * Caches the card's views once per inflated row so binding does not look them up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvnoinv;
        public TextView tvviva;
        public TextView tvnamabarang;
        public TextView tvamount;
        public TextView tvit;
        public TextView tvstatus;
        public TextView tvtglkirim;
        public TextView tvtglterima;
        public TextView tvnoresi;
        public TextView tvkurir;
        public TextView tvalamat;
        public TextView tvkota;
        public TextView tvprovinsi;
        public TextView tvtotal;
        public TextView tvSudah;
        public CardView cvKlik;
        public ViewHolder(View itemView) {
            super(itemView);
            this.tvnoinv = (TextView) itemView.findViewById(R.id.tvnoinv);
            this.tvviva = (TextView) itemView.findViewById(R.id.tvviva);
            this.tvnamabarang = (TextView) itemView.findViewById(R.id.tvnamabarang);
            this.tvamount = (TextView) itemView.findViewById(R.id.tvamount);
            this.tvit = (TextView) itemView.findViewById(R.id.tvit);
            this.tvstatus = (TextView) itemView.findViewById(R.id.tvstatus);
            this.tvtglkirim = (TextView) itemView.findViewById(R.id.tvtglkirim);
            this.tvtglterima = (TextView) itemView.findViewById(R.id.tvtglterima);
            this.tvnoresi = (TextView) itemView.findViewById(R.id.tvnoresi);
            this.tvkurir = (TextView) itemView.findViewById(R.id.tvkurir);
            this.tvalamat = (TextView) itemView.findViewById(R.id.tvalamat);
            this.tvkota = (TextView) itemView.findViewById(R.id.tvkota);
            this.tvprovinsi = (TextView) itemView.findViewById(R.id.tvprovinsi);
            this.tvtotal = (TextView) itemView.findViewById(R.id.tvtotal);
            this.tvSudah = (TextView) itemView.findViewById(R.id.tvSudah);
            this.cvKlik = (CardView) itemView.findViewById(R.id.cvKlik);
        }
    }
}
