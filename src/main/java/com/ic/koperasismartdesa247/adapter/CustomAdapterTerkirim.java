/*
 * Shows one card per shipped-order history entry and lets the user mark an order as finished.
 * onBindViewHolder fills the card's text, formats amounts with an id-ID currency format, and shows
 * "-" for any address part equal to the text "null". Tapping a card copies its invoice number,
 * account and receipt number into adapter fields and asks for confirmation. On "Iya", getVA posts
 * those fields to the server through the shared Volley queue, and both response listeners close
 * the progress dialog before toasting or opening KoperasiSampaiTujuanActivity.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.KoperasiSampaiTujuanActivity;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterTerkirim extends RecyclerView.Adapter<CustomAdapterTerkirim.ViewHolder> {
    final String LOG = CustomAdapterTerkirim.class.getSimpleName();
    private Context context;
    /**
     * The list is held by reference and not copied, so every bind and getItemCount read the
     * caller's list directly.
     */
    private List<DataHistoriBarang> my_DataHistoriBarang;

    /**
     * Looks up each card's views once per inflated layout so that binding does not repeat
     * findViewById; an id missing from card_terkirim leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvnama,tvnoinv,tvviva,tvnamabarang,tvamount,tvit,tvstatus,tvalamat, tvkota, tvprovinsi,tvtotal,tvkurir,tvnoresi,tvtglkirim,tvtglterima;
        public CardView cvKlik;

        public ViewHolder(View v) {
            super(v);
            tvnama = (TextView) v.findViewById(R.id.tvnama);
            tvnoinv = (TextView) v.findViewById(R.id.tvnoinv);
            tvviva = (TextView) v.findViewById(R.id.tvviva);
            tvnamabarang = (TextView) v.findViewById(R.id.tvnamabarang);
            tvamount = (TextView) v.findViewById(R.id.tvamount);
            tvit = (TextView) v.findViewById(R.id.tvit);
            tvstatus = (TextView) v.findViewById(R.id.tvstatus);
            tvalamat = (TextView) v.findViewById(R.id.tvalamat);
            tvkota = (TextView) v.findViewById(R.id.tvkota);
            tvprovinsi = (TextView) v.findViewById(R.id.tvprovinsi);
            tvtotal = (TextView) v.findViewById(R.id.tvtotal);
            tvkurir = (TextView) v.findViewById(R.id.tvkurir);
            tvnoresi = (TextView) v.findViewById(R.id.tvnoresi);
            tvtglkirim = (TextView) v.findViewById(R.id.tvtglkirim);
            tvtglterima = (TextView) v.findViewById(R.id.tvtglterima);
            cvKlik = (CardView) v.findViewById(R.id.cvKlik);
        }
    }

    public CustomAdapterTerkirim(Context context, List<DataHistoriBarang> my_DataHistoriBarang) {
        this.context = context;
        this.my_DataHistoriBarang = my_DataHistoriBarang;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself, while the
        // parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_terkirim, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A fresh id-ID currency format is built on every bind; with zero fraction digits, a value
        // such as 15000.6 is rounded to a whole number before display.
        Locale locale  = new Locale("id", "id");
        String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(locale);
        // remove currency symbol in output
        String regex = String.format("[Rp\\s]",symbol);

        NumberFormat format = NumberFormat.getCurrencyInstance(locale);
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        holder.tvnama.setText("Nama : "+my_DataHistoriBarang.get(position).getNama().toString());
        holder.tvnoinv.setText("No.Inv : "+my_DataHistoriBarang.get(position).getNoinv().toString());
        holder.tvviva.setText("Accounts : "+my_DataHistoriBarang.get(position).getViva().toString());
        holder.tvnamabarang.setText("Nama Produk : "+ my_DataHistoriBarang.get(position).getNamabarang().toString());
        // The replaceAll removes every R, p and whitespace character from the formatted text, so
        // if the format yields "Rp15.000" only the hand-written "Rp " prefix remains. getAmount
        // must hold text that Double.parseDouble accepts, or binding throws NumberFormatException.
        holder.tvamount.setText("Jumlah : Rp "+format.format(Double.parseDouble(my_DataHistoriBarang.get(position).getAmount())).replaceAll(regex, ""));
        // The total goes through the same formatting and stripping, with the same requirement that
        // getTotal parse as a double.
        holder.tvtotal.setText(  "Total : Rp "+format.format(Double.parseDouble(my_DataHistoriBarang.get(position).getTotal())).replaceAll(regex, ""));
        holder.tvit.setText("Waktu Daftar : "+my_DataHistoriBarang.get(position).getIt().toString());
        holder.tvtglkirim.setText("Tgl Dikirim : "+my_DataHistoriBarang.get(position).getTglkirim().toString());
        holder.tvtglterima.setText("Tgl Terima : "+my_DataHistoriBarang.get(position).getTglterima().toString());
        holder.tvkurir.setText("Kurir : "+my_DataHistoriBarang.get(position).getKurir().toString());
        holder.tvnoresi.setText("No.Resi : "+my_DataHistoriBarang.get(position).getNoresi().toString());
        holder.tvstatus.setText("Status : "+my_DataHistoriBarang.get(position).getStatus().toString());

        // The literal text "null" is shown as "-", and any other value is shown as it is; the same
        // rule applies to city and province below.
        if (my_DataHistoriBarang.get(position).getAlamat().toString().equals("null") ){
            holder.tvalamat.setText("Alamat : -");
        }else{
            holder.tvalamat.setText("Alamat : "+my_DataHistoriBarang.get(position).getAlamat().toString());
        }

        if (my_DataHistoriBarang.get(position).getKota().toString().equals("null") ){
            holder.tvkota.setText("Kota : -");
        }else{
            holder.tvkota.setText("Kota : "+my_DataHistoriBarang.get(position).getKota().toString());
        }

        if (my_DataHistoriBarang.get(position).getProvinsi().toString().equals("null") ){
            holder.tvprovinsi.setText("Provinsi : -");
        }else{
            holder.tvprovinsi.setText("Provinsi : "+my_DataHistoriBarang.get(position).getProvinsi().toString());
        }

        // A new listener replaces the card's previous one on every bind, and it uses the position
        // captured at bind time.
        holder.cvKlik.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // These fields are shared adapter state that getParams reads when Volley builds
                // the POST body, so they must be set before getVA runs.
                noinv_pesanan = "" + my_DataHistoriBarang.get(position).getNoinv().toString();
                va_pesanan = "" + my_DataHistoriBarang.get(position).getViva().toString();
                noresi_pesanan = "" + my_DataHistoriBarang.get(position).getNoresi().toString();

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setTitle("SELESAI");
                alertDialogBuilder.setMessage("Apakah Anda ingin melanjutkan untuk selesai pesanan " +
                        "no.inv :" + my_DataHistoriBarang.get(position).getNoinv().toString());
                // Only the positive button sends the request; "Batal" just closes the dialog.
                alertDialogBuilder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        getVA();
                    }
                });
                alertDialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.show();

            }
        });


    }

    /**
     * Holds the dialog from the latest getVA call so that both response listeners can dismiss it.
     */
    private ProgressDialog loadingVA;
    String noinv_pesanan,va_pesanan,noresi_pesanan;
    String tag_json_obj = "json_obj_req";
    private void getVA() {
            Log.d(LOG, "getVA: Jalan");
            // The last argument makes the dialog non-cancelable, so it stays on screen until one
            // of the listeners dismisses it.
            loadingVA = ProgressDialog.show(context, "Tunggu", "...",
                    false, false);

            // Volley delivers both listeners on the main thread, so they can show toasts and start
            // activities directly.
            StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.koperasi.example/kamayangan/admin/updatetransaksiselesai", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(response.toString());
                        // getString throws JSONException when status or message is absent, and
                        // that exception is handled by the catch below.
                        final String status = jObj.getString("status");
                        final String message = jObj.getString("message");

                        // Only a status containing "102" counts as done: a success toast appears
                        // and KoperasiSampaiTujuanActivity opens. Any other status shows the
                        // server's message and stays on the current screen.
                        if (status.contains("102")){
                            Toast.makeText(context, "Berhasil, Selesai !", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(context, KoperasiSampaiTujuanActivity.class);
                            context.startActivity(intent);
                        }else{
                            Toast.makeText(context, ""+message, Toast.LENGTH_LONG).show();
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        Toast.makeText(context, "Gagal memproses respon server, coba sesaat lagi ...", Toast.LENGTH_LONG).show();
                    }
                    // This runs after the try/catch, so the dialog also closes when the response
                    // is not valid JSON. In that case a failure toast is shown.
                    loadingVA.dismiss();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error also opens KoperasiSampaiTujuanActivity, after the
                    // failure toast.
                    loadingVA.dismiss();
                    Log.e(LOG, "VA Error: " + error.getMessage());
                    Toast.makeText(context,"Gagal . cek koneksi internet anda " +
                            " ,dan coba sesaat lagi  ...",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, KoperasiSampaiTujuanActivity.class);
                    context.startActivity(intent);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("viva", "" + va_pesanan);
                    params.put("app", "" + "GFASA");
                    params.put("noinv", "" + noinv_pesanan);
                    params.put("noresi", "" + noresi_pesanan);

                    return params;
                }

            };
            // A 60-second timeout with zero retries means the request is sent once, and a slow
            // reply goes to the error listener instead of being repeated.
            strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Queues the request on the app-wide AppSingleton under tag_json_obj; its outcome
            // arrives in the listeners above.
            AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_json_obj);
    }

    @Override
    public int getItemCount() {
        // An empty list shows no cards.
        return my_DataHistoriBarang.size();
    }


}
