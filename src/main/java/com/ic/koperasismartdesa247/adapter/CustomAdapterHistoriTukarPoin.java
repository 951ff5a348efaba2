/*
 * Lists a member's point-exchange order history as cards and lets the member confirm that a
 * shipped order has arrived. onBindViewHolder fills each card from a DataHistoriBarang and shows
 * or hides the shipping rows according to the status text. It also attaches a click handler: for a
 * DIKIRIM row it asks for confirmation and then calls getVA, which POSTs the order to the server
 * through Volley. The click copies the invoice, account and receipt number into adapter fields,
 * bind stores today's date, and getParams reads those fields when the request body is built. After
 * a success or a network error the history activity is started again.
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
import com.ic.koperasismartdesa247.KoperasiHistoriTukarPoinActivity;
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

public class CustomAdapterHistoriTukarPoin extends RecyclerView.Adapter<CustomAdapterHistoriTukarPoin.ViewHolder> {
    /**
     * Holds the card's views, looked up once per inflated card_histori_barang view so that binding
     * needs no further findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvnoinv,tvviva,tvnamabarang,tvamount,tvit,tvstatus,tvtglkirim,tvtglterima,tvnoresi,tvkurir,tvalamat,tvkota,tvprovinsi,tvtotal,tvSudah;
        public CardView cvKlik;
        public ViewHolder(View itemView) {
            super(itemView);
            tvnoinv = (TextView) itemView.findViewById(R.id.tvnoinv);
            tvviva = (TextView) itemView.findViewById(R.id.tvviva);
            tvnamabarang = (TextView) itemView.findViewById(R.id.tvnamabarang);
            tvamount = (TextView) itemView.findViewById(R.id.tvamount);
            tvit = (TextView) itemView.findViewById(R.id.tvit);
            tvstatus = (TextView) itemView.findViewById(R.id.tvstatus);
            tvtglkirim = (TextView) itemView.findViewById(R.id.tvtglkirim);
            tvtglterima = (TextView) itemView.findViewById(R.id.tvtglterima);
            tvnoresi = (TextView) itemView.findViewById(R.id.tvnoresi);
            tvkurir = (TextView) itemView.findViewById(R.id.tvkurir);
            tvalamat = (TextView) itemView.findViewById(R.id.tvalamat);
            tvkota = (TextView) itemView.findViewById(R.id.tvkota);
            tvprovinsi = (TextView) itemView.findViewById(R.id.tvprovinsi);
            tvtotal = (TextView) itemView.findViewById(R.id.tvtotal);
            tvSudah = (TextView) itemView.findViewById(R.id.tvSudah);
            cvKlik = (CardView) itemView.findViewById(R.id.cvKlik);
        }
    }
    final String LOG = CustomAdapterHistoriTukarPoin.class.getSimpleName();

    /**
     * Tag under which getVA adds its request to the shared request queue.
     */
    String tag_json_obj = "json_obj_req";

    /**
     * Kept by reference: getItemCount reports its size, and every bind and click reads from it by
     * position.
     */
    private List<DataHistoriBarang> my_DataHistoriBarang;
    private Context context;

    public CustomAdapterHistoriTukarPoin(Context context, List<DataHistoriBarang> my_DataHistoriBarang) {
        this.context = context;
        this.my_DataHistoriBarang = my_DataHistoriBarang;
    }

    @Override
    public CustomAdapterHistoriTukarPoin.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_histori_barang,parent,false);

        return new CustomAdapterHistoriTukarPoin.ViewHolder(v);
    }
    /**
     * Order fields copied from the clicked row. They outlive the click so that getParams can read
     * them when Volley builds the POST body, and a later click overwrites them.
     */
    String noinv_pesanan,noresi_pesanan;
    String va_pesanan;
    /**
     * Device date at the most recent bind, formatted yyyy-MM-dd and sent as tglterima.
     */
    String today;
    @Override
    public void onBindViewHolder(CustomAdapterHistoriTukarPoin.ViewHolder holder, final int position) {
        // US-locale pattern with ASCII digits: four-digit year, then two-digit month and day,
        // joined by hyphens.
        String formato = "yyyy-MM-dd";
        SimpleDateFormat formateador = new SimpleDateFormat(formato, Locale.US);
        Date fecha = new Date();
        // Recomputed on every bind, so it holds the date of the latest bind, not of the click.
        today = formateador.format(fecha);
        Log.d(LOG, "today: " + today);
        Locale idLocale = new Locale("id", "id");
        String symbol = NumberFormat.getCurrencyInstance().getCurrency().getSymbol(idLocale);
        // The format string has no format specifiers, so pattern is always the regex character
        // class [Rp\s], which strips every R, p and whitespace character from a formatted amount.
        String pattern = String.format("[Rp\\s]",symbol);
        // Indonesian rupiah format with no fraction digits. For example, 15000 formats with the
        // rupiah sign and dot grouping, and after pattern removes the sign and spaces it shows as
        // "Jumlah : Rp 15.000". A fractional amount is rounded.
        NumberFormat id = NumberFormat.getCurrencyInstance(idLocale);
        id.setMaximumFractionDigits(0);
        id.setParseIntegerOnly(true);


        holder.tvnoinv.setText( "No.Inv : "+ my_DataHistoriBarang.get(position).getNoinv().toString());
        holder.tvviva.setText("Accounts : "+ my_DataHistoriBarang.get(position).getViva().toString());
        holder.tvnamabarang.setText("Nama Produk : " +my_DataHistoriBarang.get(position).getNamabarang().toString());
        // Double.parseDouble throws NumberFormatException if the amount is not numeric text, so
        // every row's amount and total must parse.
        holder.tvamount.setText("Jumlah : Rp "+id.format(Double.parseDouble(my_DataHistoriBarang.get(position).getAmount())).replaceAll(pattern, ""));
        holder.tvtotal.setText("Total : Rp "+id.format(Double.parseDouble(my_DataHistoriBarang.get(position).getTotal())).replaceAll(pattern, ""));
        holder.tvit.setText("Waktu Daftar : "+my_DataHistoriBarang.get(position).getIt().toString());
        holder.tvstatus.setText("Status : " +my_DataHistoriBarang.get(position).getStatus().toString());
        // An address stored as the literal text "null" is shown as a dash. City and province below
        // follow the same rule.
        if (my_DataHistoriBarang.get(position).getAlamat().toString().equals("null")){
            holder.tvalamat.setText("Alamat : -");
        }else {
            holder.tvalamat.setText("Alamat : " +my_DataHistoriBarang.get(position).getAlamat().toString());
        }
        if (my_DataHistoriBarang.get(position).getKota().toString().equals("null")){
            holder.tvkota.setText("Kota : -");
        }else {
            holder.tvkota.setText("Kota : "+my_DataHistoriBarang.get(position).getKota().toString());
        }
        if (my_DataHistoriBarang.get(position).getProvinsi().toString().equals("null")){
            holder.tvprovinsi.setText("Provinsi : -");
        }else {
            holder.tvprovinsi.setText("Provinsi : "+my_DataHistoriBarang.get(position).getProvinsi().toString());
        }

        // Each branch sets the visibility of every shipping view because holders are recycled: a
        // view left untouched would keep the state of the row last bound to this holder. DIKEMAS
        // hides all shipping rows.
        if (my_DataHistoriBarang.get(position).getStatus().toString().equals("DIKEMAS")){
            holder.tvtglkirim.setVisibility(View.GONE);
            holder.tvtglterima.setVisibility(View.GONE);
            holder.tvnoresi.setVisibility(View.GONE);
            holder.tvkurir.setVisibility(View.GONE);
            holder.tvSudah.setVisibility(View.GONE);
        }else if (my_DataHistoriBarang.get(position).getStatus().toString().equals("DIKIRIM")){
            holder.tvtglkirim.setVisibility(View.VISIBLE);
            holder.tvtglterima.setVisibility(View.GONE);
            holder.tvnoresi.setVisibility(View.VISIBLE);
            holder.tvkurir.setVisibility(View.VISIBLE);
            holder.tvtglkirim.setText("Tgl Kirim : "+my_DataHistoriBarang.get(position).getTglkirim().toString());
            holder.tvnoresi.setText("No Resi : "+my_DataHistoriBarang.get(position).getNoresi().toString());
            holder.tvkurir.setText("Kurir : "+my_DataHistoriBarang.get(position).getKurir().toString());
            holder.tvSudah.setVisibility(View.VISIBLE);
        }else if (my_DataHistoriBarang.get(position).getStatus().toString().equals("TERKIRIM")){
            holder.tvtglkirim.setVisibility(View.VISIBLE);
            holder.tvtglterima.setVisibility(View.VISIBLE);
            holder.tvnoresi.setVisibility(View.VISIBLE);
            holder.tvkurir.setVisibility(View.VISIBLE);
            holder.tvSudah.setVisibility(View.GONE);
            holder.tvtglkirim.setText("Tgl Kirim : "+my_DataHistoriBarang.get(position).getTglkirim().toString());
            holder.tvtglterima.setText("tgl Terima : "+my_DataHistoriBarang.get(position).getTglterima().toString());
            holder.tvnoresi.setText("No Resi : "+my_DataHistoriBarang.get(position).getNoresi().toString());
            holder.tvkurir.setText("Kurir : "+my_DataHistoriBarang.get(position).getKurir().toString());
        }else if (my_DataHistoriBarang.get(position).getStatus().toString().equals("SELESAI")){
            holder.tvtglkirim.setVisibility(View.VISIBLE);
            holder.tvtglterima.setVisibility(View.VISIBLE);
            holder.tvnoresi.setVisibility(View.VISIBLE);
            holder.tvkurir.setVisibility(View.VISIBLE);
            holder.tvSudah.setVisibility(View.GONE);
            holder.tvtglkirim.setText("Tgl Kirim : "+my_DataHistoriBarang.get(position).getTglkirim().toString());
            holder.tvtglterima.setText("tgl Terima : "+my_DataHistoriBarang.get(position).getTglterima().toString());
            holder.tvnoresi.setText("No Resi : "+my_DataHistoriBarang.get(position).getNoresi().toString());
            holder.tvkurir.setText("Kurir : "+my_DataHistoriBarang.get(position).getKurir().toString());
        }else{
            holder.tvtglkirim.setVisibility(View.GONE);
            holder.tvtglterima.setVisibility(View.GONE);
            holder.tvnoresi.setVisibility(View.GONE);
            holder.tvkurir.setVisibility(View.GONE);
            holder.tvSudah.setVisibility(View.GONE);
        }


        // A new listener replaces the previous one on each bind. It captures the position passed
        // to this bind.
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // These are copied before the status check, so every click overwrites them,
                // whatever the row's status.
                noinv_pesanan = "" + my_DataHistoriBarang.get(position).getNoinv().toString();
                va_pesanan = "" + my_DataHistoriBarang.get(position).getViva().toString();
                noresi_pesanan = "" + my_DataHistoriBarang.get(position).getNoresi().toString();
                // Only DIKIRIM rows open the confirmation dialog; clicks on rows with any other
                // status do nothing further.
                if (my_DataHistoriBarang.get(position).getStatus().toString().equals("DIKIRIM")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Konfirmasi");
                    builder.setMessage("Apakah Anda sudah diterima pesanan no.inv :"+my_DataHistoriBarang.get(position).getNoinv().toString() +" ?");
                    builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // getVA sends the invoice, account and receipt number stored just
                            // above.
                            getVA();
                            dialog.dismiss();
                        }

                    });
                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }

                    });
                    builder.show();
                }
            }
        });
    }
    private ProgressDialog loadingVA;
    /**
     * Shows a blocking progress dialog, then POSTs viva, app, noinv, noresi and tglterima as form
     * parameters. Both the response path and the error path dismiss the dialog.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        // Not cancelable, so only the listeners below can close it.
        loadingVA = ProgressDialog.show(context, "Tunggu", "...", false, false);
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                "https://api.koperasi.example/desa/admin/updatetransaksiterima", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The body must be JSON with keys status and message. getString throws
                // JSONException if either key is missing, which sends control to the catch block.
                try {
                    //convert string ke json
                    JSONObject jsonObject = new JSONObject(response.toString());
                    //ambil data
                    String kode = jsonObject.getString("status");

                    String sms = jsonObject.getString("message");


                    // Success means the status text contains 102, for example "102". The history
                    // activity is then started so that the list reloads; any other status shows
                    // the server's message instead.
                    if (kode.contains("102")){
                        Toast.makeText(context, "Berhasil, Terkirim !", Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(context, KoperasiHistoriTukarPoinActivity.class);
                        context.startActivity(i);

                    } else {
                        Toast.makeText(context, ""+ sms, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Malformed JSON shows a generic message, and the dialog is still dismissed below.
                    e.printStackTrace();
                    Toast.makeText(context, "Gagal memproses respon server, coba sesaat lagi ...", Toast.LENGTH_LONG).show();
                }
                // Reached after both the success path and the JSONException path.
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // pesan jika mengalami eror
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(context, "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG).show();

                // The history screen is opened again after a network failure as well.
                Intent i = new Intent(context, KoperasiHistoriTukarPoinActivity.class);
                context.startActivity(i);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Parameter POST untuk konfirmasi pesanan diterima
                Map<String, String> params = new HashMap<String, String>();

                // The "" + concatenation sends a null field as the text "null" rather than a null
                // value.
                params.put("viva", ""+  va_pesanan);
                params.put("app", "GFASA");
                params.put("noinv",""+noinv_pesanan);
                params.put("noresi",""+noresi_pesanan);
                params.put("tglterima",""+today);
                return params;
            }

        };
        // 60-second timeout with zero retries, so a slow server produces one error callback
        // instead of repeated POSTs of the same confirmation.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Menambah permintaan ke antrian request
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_json_obj);
    }

    @Override
    public int getItemCount() {
        return my_DataHistoriBarang.size();
    }



}
