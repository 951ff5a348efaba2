/*
 * Lists orders that are out for delivery as cards and lets the user confirm that one has been
 * received. onBindViewHolder fills each card from a DataHistoriBarang entry. Tapping a card copies
 * its invoice, account and receipt numbers into adapter fields and opens a dialog in which a
 * receipt date is picked. Confirming with a date calls getVA, which POSTs those fields and the
 * date through the AppSingleton Volley queue. After a success, or after a network error, getVA
 * starts KoperasiSedangDikirimActivity again. The order fields, etTglTerima and dateSetListener1
 * belong to the adapter, so only the values of the dialog opened last are sent.
 */
package com.ic.koperasismartdesa247.adapter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.ic.koperasismartdesa247.KoperasiSedangDikirimActivity;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterSedangDikirim extends RecyclerView.Adapter<CustomAdapterSedangDikirim.ViewHolder>  {
    final String LOG = CustomAdapterSedangDikirim.class.getSimpleName();
    /**
     * Tag under which getVA adds its request to the AppSingleton queue.
     */
    String tag_json_obj = "json_obj_req";
    /**
     * A card tap writes these and getParams reads them later, so they always hold the values of
     * the card tapped last.
     */
    String noresi_pesanan,noinv_pesanan,va_pesanan;
    /**
     * Shown when getVA starts and dismissed in both the response and the error listener.
     */
    private ProgressDialog loadingVA;

    /**
     * Points to the date field of the dialog opened last. getParams reads its text when the
     * request is sent.
     */
    EditText etTglTerima;
    /**
     * Assigned inside the card tap handler. The date field's click handler reads this field at tap
     * time, not when that handler is registered.
     */
    DatePickerDialog.OnDateSetListener dateSetListener1;
    private Context context;
    private List<DataHistoriBarang> my_DataHistoriBarang;


    public CustomAdapterSedangDikirim(Context context, List<DataHistoriBarang> my_DataHistoriBarang) {
        super();
        this.context = context;
        this.my_DataHistoriBarang=my_DataHistoriBarang;
    }

    @Override
    public CustomAdapterSedangDikirim.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_sedang_dikirim, parent, false);

        return new CustomAdapterSedangDikirim.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomAdapterSedangDikirim.ViewHolder holder, final int position) {

        Locale localeID = new Locale("id", "id");
        // The format string has no placeholder, so this is always the regex [Rp\s], which strips
        // every R, p and whitespace character.
        String text_rupiah = String.format("[Rp\\s]",NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID));
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        formatRupiah.setMaximumFractionDigits(0);
        formatRupiah.setParseIntegerOnly(true);

        holder.tvnama.setText("Nama : "+my_DataHistoriBarang.get(position).getNama().toString() );
        holder.tvnoinv.setText("No.Inv : "+my_DataHistoriBarang.get(position).getNoinv().toString());
        holder.tvviva.setText("Accounts : "+my_DataHistoriBarang.get(position).getViva().toString());
        holder.tvnamabarang.setText("Nama Produk : "+my_DataHistoriBarang.get(position).getNamabarang().toString());
        // getAmount and getTotal must parse as numbers or parseDouble throws. Each is rounded to
        // whole rupiah, stripped by the regex and given the fixed "Rp " prefix.
        holder.tvamount.setText("Jumlah : Rp "+formatRupiah.format(Double.parseDouble(my_DataHistoriBarang.get(position).getAmount())).replaceAll(text_rupiah, ""));
        holder.tvtotal.setText("Total : Rp "+formatRupiah.format(Double.parseDouble(my_DataHistoriBarang.get(position).getTotal())).replaceAll(text_rupiah, ""));
        holder.tvit.setText("Waktu Daftar : "+my_DataHistoriBarang.get(position).getIt().toString());
        holder.tvtglkirim.setText("Tgl Dikirim : "+my_DataHistoriBarang.get(position).getTglkirim().toString());
        holder.tvkurir.setText("Kurir : "+my_DataHistoriBarang.get(position).getKurir().toString());
        holder.tvnoresi.setText("No.Resi : "+my_DataHistoriBarang.get(position).getNoresi().toString());
        holder.tvstatus.setText("Status : "+my_DataHistoriBarang.get(position).getStatus().toString());

        // An entry whose text is the literal word null is shown as a dash; city and province below
        // follow the same rule. A real null from a getter throws on toString instead.
        if (my_DataHistoriBarang.get(position).getAlamat().toString().equals("null")){
            holder.tvalamat.setText("Alamat : -");
        }else {
            holder.tvalamat.setText("Alamat : "+my_DataHistoriBarang.get(position).getAlamat().toString());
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

        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Copied into fields because getVA takes no parameters and runs later. A second
                // card tap overwrites them.
                noinv_pesanan= "" + my_DataHistoriBarang.get(position).getNoinv().toString();
                va_pesanan= "" + my_DataHistoriBarang.get(position).getViva().toString();
                noresi_pesanan= "" + my_DataHistoriBarang.get(position).getNoresi().toString();

                final AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_sedang_kirim).create();

                // show() comes before the findViewById calls because a dialog whose view is set
                // from a layout resource inflates that view only when it is shown. Looked up any
                // earlier, these views would be null.
                alertDialog.show();

                ImageButton tombol_tutup = alertDialog.findViewById(R.id.bt_close);
                tombol_tutup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                etTglTerima = (EditText) alertDialog.findViewById(R.id.etTglTerima);

                TextView tvNoinv = (TextView) alertDialog.findViewById(R.id.tvnoinv);
                Button btnBatal = (Button) alertDialog.findViewById(R.id.btnBatal);
                Button btnIya = (Button) alertDialog.findViewById(R.id.btnIya);

                tvNoinv.setText("No. Inv : "+ noinv_pesanan);

                // Opens a date picker that starts at today's date. It passes whatever
                // dateSetListener1 holds at tap time, and that field is assigned further down in
                // this same handler.
                etTglTerima.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH);
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(
                                context,android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,dateSetListener1, year, month, day);
                        // The transparent window background lets the Holo dialog theme draw the
                        // picker without the default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                });

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                btnIya.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // With an empty date, a toast appears and the dialog stays open. Otherwise
                        // the request is queued and the dialog closed. Closing the dialog does not
                        // clear the field's text, which getParams reads when the request is sent.
                        if (etTglTerima.getText().toString().isEmpty()) {
                            Toast toast = Toast.makeText(context, "Tgl Terima masih kosong  ...", Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            getVA();
                            alertDialog.dismiss();
                        }

                    }
                });

                dateSetListener1 = new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months start at 0, so one is added, and both month and day
                        // are zero-padded. For example, year Y with month index 2 and day 5 gives
                        // Y-03-05.
                        month = month + 1;
                        String s_month = "" + month;
                        String s_day = "" + day;
                        if (month < 10) {
                            s_month = "0" + month;
                        }
                        if (day < 10) {
                            s_day = "0" + day;
                        }
                        String tgl = year + "-" + s_month + "-" + s_day;
                        etTglTerima.setText(tgl);

                    }
                };


            }
        });

    }


    /**
     * Sends the receipt confirmation for the order held in the shared fields. The progress dialog
     * is created non-cancelable, so it stays up until one of the listeners dismisses it.
     */
    private void getVA() {

        Log.d(LOG,"getVA: Jalan");
        loadingVA = ProgressDialog.show(context, "Tunggu", "...", false, false);
        StringRequest postRequest2 = new StringRequest(Request.Method.POST, "https://api.shop.example/desa/admin/updatetransaksiterima",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject obj = new JSONObject(response.toString());
                            String status = obj.getString("status");
                            String message = obj.getString("message");

                            // Only a status that contains 102 counts as success, and only then is
                            // the list activity started again. Otherwise the server's message text
                            // is shown.
                            if (status.contains("102")) {

                                Toast toast = Toast.makeText(context, "Berhasil, Terkirim !", Toast.LENGTH_SHORT);
                                toast.show();

                                Intent i = new Intent(context, KoperasiSedangDikirimActivity.class);
                                context.startActivity(i);

                            }else {

                                Toast toast = Toast.makeText(context,""+message, Toast.LENGTH_LONG);
                                toast.show();
                            }

                        } catch (JSONException e) {

                            // A body that is not JSON, or that lacks status or message, only
                            // prints the stack trace and shows no toast.
                            e.printStackTrace();
                        }
                        // Placed after the try, so the progress dialog also closes when parsing
                        // fails.
                        loadingVA.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loadingVA.dismiss();
                        Log.e(LOG, "VA Error: " + error.getMessage());
                        Toast ot = Toast.makeText(context, "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG);
                        ot.show();

                        // On a network failure the list activity is restarted too, just as on
                        // success.
                        Intent i = new Intent(context, KoperasiSedangDikirimActivity.class);
                        context.startActivity(i);

                    }
                }) {
            // Volley calls this when it builds the request body, so the values come from the
            // fields as they stand at send time. Prefixing each with an empty string turns a null
            // into the text null instead of failing.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters ke post url
                Map<String, String> params = new HashMap<>();

                params.put("viva", "" + va_pesanan);
                params.put("app", "GFASA");
                params.put("noinv", "" + noinv_pesanan);
                params.put("noresi", "" + noresi_pesanan);
                params.put("tglterima", "" + etTglTerima.getText().toString());
                return params;
            }
        };

        // A 60-second timeout with 0 retries means the POST is sent only once. A slow server
        // therefore leads to the error listener rather than to a repeated send.
        int socketTimeout = 60000; // 60 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        postRequest2.setRetryPolicy(policy);

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(postRequest2, tag_json_obj);
    }


    @Override
    public int getItemCount() {
        // Read from the shared list each time, so this count follows any change made to that list.
        return my_DataHistoriBarang.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvnama;
        public TextView tvnoinv;
        public TextView tvviva;
        public TextView tvnamabarang;
        public TextView tvamount;
        public TextView tvit;
        public TextView tvstatus;
        public TextView tvalamat;
        public TextView tvkota;
        public TextView tvprovinsi;
        public TextView tvtotal;
        public TextView tvkurir;
        public TextView tvnoresi;
        public TextView tvtglkirim;
        public CardView cvKlik;

        /**
         * Looks up the card's views once per holder. The IDs must exist in card_sedang_dikirim, or
         * the setText calls in onBindViewHolder fail on null.
         */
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
            cvKlik = (CardView) v.findViewById(R.id.cvKlik);

        }

    }

}
