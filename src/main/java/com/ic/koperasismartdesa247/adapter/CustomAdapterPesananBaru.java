/*
 * Lists DataHistoriBarang order records as cards from card_pesanan_baru and lets the user mark one
 * as packed. Tapping a card stores that order's invoice number and VA value in noinv_pesanan and
 * va_pesanan, then shows a confirmation dialog; only the "Iya" button calls getVA. getVA shows a
 * non-cancelable ProgressDialog and posts the stored values to the updatetransaksikemas endpoint
 * through the AppSingleton request queue. Each callback closes the dialog and reports the result
 * in a Toast, and both a success status and a network error start KoperasiPesananBaruActivity
 * again.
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
import com.ic.koperasismartdesa247.KoperasiPesananBaruActivity;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterPesananBaru extends RecyclerView.Adapter<CustomAdapterPesananBaru.ViewHolder> {
    final String LOG = CustomAdapterPesananBaru.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    /**
     * Set by the card click handler and read later in getParams, so the request describes the card
     * tapped last; one shared pair serves every row.
     */
    String noinv_pesanan;
    String va_pesanan;
    /**
     * Created in getVA and dismissed in whichever Volley callback runs; because it is not
     * cancelable, the user waits until one of them fires.
     */
    private ProgressDialog loadingVA;
    private Context context;
    private List<DataHistoriBarang> my_DataHistoriBarang;

    public CustomAdapterPesananBaru(Context context, List<DataHistoriBarang> my_DataHistoriBarang) {
        this.context = context;
        this.my_DataHistoriBarang = my_DataHistoriBarang;
    }

    @Override
    public CustomAdapterPesananBaru.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_pesanan_baru, parent, false);
        CustomAdapterPesananBaru.ViewHolder vh = new CustomAdapterPesananBaru.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CustomAdapterPesananBaru.ViewHolder holder, final int position) {

        Locale locale = new Locale("id", "id");
        // Regex that strips the "Rp" symbol and whitespace from the formatted amounts
        String pattern = "[Rp\\s]";
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
        String currencySymbol = currencyInstance.getCurrency().getSymbol(locale);
        // pattern contains no format specifier, so result is the same character-class text and
        // matches each single R, p or whitespace character.
        String result = String.format(pattern, currencySymbol);
        NumberFormat rp = NumberFormat.getCurrencyInstance(locale);
        // With no fraction digits, an amount of 99999.6 is rounded to 100000 before the symbol
        // characters are removed.
        rp.setMaximumFractionDigits(0);
        rp.setParseIntegerOnly(true);

        holder.tvnama.setText("Nama : " + my_DataHistoriBarang.get(position).getNama().toString());
        holder.tvnoinv.setText("No.Inv : " + my_DataHistoriBarang.get(position).getNoinv().toString());
        holder.tvviva.setText("Accounts : " + my_DataHistoriBarang.get(position).getViva().toString());
        holder.tvnamabarang.setText("Nama Produk : " + my_DataHistoriBarang.get(position).getNamabarang().toString());
        String amountDB = my_DataHistoriBarang.get(position).getAmount();
        // Amount and total are numeric text: "250000" becomes 250000.0, is formatted with no
        // decimals for the Indonesian locale, has R, p and whitespace removed, and is shown after
        // the literal "Jumlah : Rp ". Non-numeric text throws NumberFormatException during the
        // bind.
        holder.tvamount.setText("Jumlah : Rp " + rp.format(Double.parseDouble(amountDB)).replaceAll(result, ""));
        String totalDB = my_DataHistoriBarang.get(position).getTotal();
        holder.tvtotal.setText("Total : Rp " + rp.format(Double.parseDouble(totalDB)).replaceAll(result, ""));
        holder.tvit.setText("Waktu Daftar : " + my_DataHistoriBarang.get(position).getIt().toString());
        holder.tvstatus.setText("Status : " + my_DataHistoriBarang.get(position).getStatus().toString());
        // A field holding the text "null" is shown as "-"; the check compares strings, so an
        // actual null reference would fail at toString instead.
        if (my_DataHistoriBarang.get(position).getAlamat().toString().equals("null")) {
            holder.tvalamat.setText("Alamat : " + "" + "-");
        } else {
            holder.tvalamat.setText("Alamat : " + my_DataHistoriBarang.get(position).getAlamat().toString());
        }
        if (my_DataHistoriBarang.get(position).getKota().toString().equals("null")) {
            holder.tvkota.setText("Kota : " + "" + "-");
        } else {
            holder.tvkota.setText("Kota : " + my_DataHistoriBarang.get(position).getKota().toString());
        }
        if (my_DataHistoriBarang.get(position).getProvinsi().toString().equals("null")) {
            holder.tvprovinsi.setText("Provinsi : " + "" + "-");
        } else {
            holder.tvprovinsi.setText("Provinsi : " + my_DataHistoriBarang.get(position).getProvinsi().toString());
        }
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before the dialog opens because getParams reads these fields only after
                // the user confirms and the request body is built.
                noinv_pesanan = "" + my_DataHistoriBarang.get(position).getNoinv().toString();
                va_pesanan = "" + my_DataHistoriBarang.get(position).getViva().toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("DIKEMAS");
                builder.setMessage(
                        "Apakah Anda ingin melanjutkan untuk dikemas pesanan no.inv :" + my_DataHistoriBarang.get(position).getNoinv().toString()
                );
                // Only this button starts the update; "Batal" just closes the dialog and leaves
                // the fields set to this order.
                builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getVA();
                    }
                });
                builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        // Opened before the request is queued, so the screen is blocked from the moment the
        // request starts until a callback dismisses it.
        loadingVA = ProgressDialog.show(context, "Tunggu", "...", false, false);

        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.vendor.example/admin/updatetransaksikemas",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // The body must be a JSON object with both status and message; a
                            // missing key or invalid JSON throws JSONException and goes to the
                            // catch block.
                            JSONObject jObj = new JSONObject(response.toString());
                            String status_get_va = jObj.getString("status");
                            String message = jObj.getString("message");

                            // Substring test: any status text containing 102, such as "102" or
                            // "1102", counts as success; every other status shows the returned
                            // message.
                            if (status_get_va.contains("102")) {
                                Toast.makeText(context,"Berhasil, Dikemas !",Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(context,KoperasiPesananBaruActivity.class);
                                // Success opens KoperasiPesananBaruActivity from the adapter's
                                // context; the current screen is not finished here.
                                context.startActivity(intent);

                            }  else {
                                Toast.makeText(context,""+message,Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // A response that is not valid JSON, or lacks status or message, is
                            // logged and reported to the user. The dialog is still dismissed below.
                            e.printStackTrace();
                            Toast.makeText(context,"Gagal, respon server tidak dikenali. Cek status pesanan sebelum mencoba lagi.",Toast.LENGTH_LONG).show();
                        }
                        // Runs after both the parsed path and the JSONException path, so the
                        // progress dialog closes for every response that reaches this listener.
                        loadingVA.dismiss();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network failures, timeouts and HTTP error statuses here; the
                // dialog closes first, then the list screen opens again just as it does on
                // success.
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(context,"Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...",Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context,KoperasiPesananBaruActivity.class);
                context.startActivity(intent);

            }
        }) {

            /**
             * Passing the POST form parameters
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Reads the fields set by the last card tap when Volley builds the body; the "" +
                // turns a null field into the text "null".
                params.put("viva", "" + va_pesanan);
                // Fixed app identifier sent with every update, whatever row was tapped.
                params.put("app", "GFASA");
                params.put("noinv", "" + noinv_pesanan);
                return params;
            }

        };
        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1));
        // Just above, the request gets a 60000 ms timeout with zero retries, so the update is sent
        // once; it is queued under the tag_json_obj tag.
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_json_obj);
    }

    @Override
    public int getItemCount() {
        // Row count comes directly from the list given to the constructor; an empty list shows no
        // cards.
        return my_DataHistoriBarang.size();
    }

    /**
     * Binds the eleven text fields and the clickable card of card_pesanan_baru once per inflated
     * view; an id missing from that layout leaves its field null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView
                tvnama,
                tvnoinv,
                tvviva,
                tvnamabarang,
                tvamount,
                tvit,
                tvstatus,
                tvalamat,
                tvkota,
                tvprovinsi,
                tvtotal;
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
            cvKlik = (CardView) v.findViewById(R.id.cvKlik);
        }
    }
}
