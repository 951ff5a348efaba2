/*
 * Lists orders that are ready to ship as card_siap_dikirim cards and lets the user record a
 * shipment for one of them. onBindViewHolder fills each card with order details and adds a click
 * handler that opens a dialog for courier, receipt number and send date; the date starts as today
 * and can be changed with a date picker. Confirming with all three fields filled calls getVA,
 * which POSTs them with the order's invoice and account numbers. KoperasiSiapDikirimActivity is
 * started again after success, an unreadable reply or a network error. The clicked order's numbers
 * and the dialog's EditTexts live in adapter fields, which the request reads only when it is sent.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ic.gfasaudiarabia1.AppSingleton;
import com.ic.gfasaudiarabia1.R;
import com.ic.koperasismartdesa247.KoperasiSiapDikirimActivity;
import com.ic.koperasismartdesa247.data.DataHistoriBarang;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdapterSiapDikirim extends RecyclerView.Adapter<CustomAdapterSiapDikirim.ViewHolder> {
    final String LOG = CustomAdapterSiapDikirim.class.getSimpleName();
    String tag_json_obj = "json_obj_req";
    private List<DataHistoriBarang> my_DataHistoriBarang;
    private Context context;
    private ProgressDialog loadingVA;
    /**
     * Set by the most recent card click and read by getVA's request parameters, so they always
     * describe the last order clicked.
     */
    String noinv_pesanan,va_pesanan;
    /**
     * Point at the EditTexts of the most recently opened dialog; getParams reads their text when
     * the request is built.
     */
    EditText etKurir,etNoResi,etTglKirim;
    /**
     * Shared date callback that writes the picked date into etTglKirim. A DatePickerDialog reads
     * this field when it is constructed, so it must be assigned before the date field is tapped.
     */
    DatePickerDialog.OnDateSetListener dateSetListener1;

    public CustomAdapterSiapDikirim(Context context, List<DataHistoriBarang> my_DataHistoriBarang) {
        this.context = context;
        this.my_DataHistoriBarang = my_DataHistoriBarang;
    }

    @Override
    public CustomAdapterSiapDikirim.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_siap_dikirim, parent, false);
        CustomAdapterSiapDikirim.ViewHolder viewHolder = new CustomAdapterSiapDikirim.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomAdapterSiapDikirim.ViewHolder holder, final int position) {
        Locale localeID = new Locale("id", "id");
        // The pattern is the character class [Rp\s], and replaceAll removes each 'R', 'p' and
        // whitespace character from the formatted number; amount and total must be numeric
        // strings, or parseDouble throws.
        String replace = String.format("[Rp\\s]",NumberFormat.getCurrencyInstance().getCurrency().getSymbol(localeID));
        NumberFormat format = NumberFormat.getCurrencyInstance(localeID);
        format.setMaximumFractionDigits(0);
        format.setParseIntegerOnly(true);

        holder.tvnama.setText("Nama : "+my_DataHistoriBarang.get(position).getNama().toString());
        holder.tvnoinv.setText("No.Inv : "+my_DataHistoriBarang.get(position).getNoinv().toString());
        holder.tvviva.setText("Accounts : "+my_DataHistoriBarang.get(position).getViva().toString());
        holder.tvnamabarang.setText("Nama Produk : "+my_DataHistoriBarang.get(position).getNamabarang().toString());
        holder.tvamount.setText("Jumlah : Rp "+format.format(Double.parseDouble(my_DataHistoriBarang.get(position).getAmount())).replaceAll(replace,""));
        holder.tvtotal.setText("Total : Rp "+format.format(Double.parseDouble(my_DataHistoriBarang.get(position).getTotal())).replaceAll(replace,""));
        holder.tvit.setText("Waktu Daftar : "+my_DataHistoriBarang.get(position).getIt().toString());
        holder.tvstatus.setText("Status : "+my_DataHistoriBarang.get(position).getStatus().toString());
        // A value whose text is exactly "null" is shown as "-"; city and province follow the same
        // rule.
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

        // position is captured when the card is bound, so the click acts on the record that was at
        // that index at bind time.
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copied into adapter fields so that getVA, which takes no arguments, can send
                // this order's numbers.
                noinv_pesanan = ""+my_DataHistoriBarang.get(position).getNoinv().toString();
                va_pesanan = ""+my_DataHistoriBarang.get(position).getViva().toString();

                AlertDialog dialog = new AlertDialog.Builder(context)
                        .setView(R.layout.dialog_siap_kirim)
                        .create();
                // The dialog is shown before its views are looked up, because an AlertDialog built
                // from a layout id inflates that layout only when it is shown; before that,
                // findViewById returns nothing.
                dialog.show();
                ImageButton btn_close = (ImageButton) dialog.findViewById(R.id.bt_close);
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                etKurir = dialog.findViewById(R.id.etKurir);
                etNoResi = dialog.findViewById(R.id.etNoResi);
                etTglKirim = dialog.findViewById(R.id.etTglKirim);
                final Calendar cal = Calendar.getInstance();
                final int year = cal.get(Calendar.YEAR);
                final int month = cal.get(Calendar.MONTH);
                final int day = cal.get(Calendar.DAY_OF_MONTH);

                // Pre-fills today in yyyy-MM-dd, the same form the date picker writes, so the
                // field is never empty unless the user clears it.
                String currentDateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                etTglKirim.setText(""+currentDateTime);
                // This listener is replaced by the setOnClickListener call further down, because a
                // view keeps only its latest click listener.
                etTglKirim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // dialod date picker
                        DatePickerDialog dialog = new DatePickerDialog(
                                context,
                                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                                dateSetListener1,
                                year, month, day);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                });
                dateSetListener1 = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are 0-based, so 1 is added. Month index 2 and day 5
                        // become "03" and "05" after padding, giving year-03-05.
                        month = month + 1;
                        String dates = "", months = "";
                        dates = "" + dayOfMonth;
                        months = "" + month;
                        if (month < 10) {
                            months = "0" + month;
                        }
                        if (dayOfMonth < 10) {
                            dates = "0" + dayOfMonth;
                        }

                        etTglKirim.setText(year + "-" + months + "-" + dates);
                    }
                };

                TextView tvnoinv = (TextView) dialog.findViewById(R.id.tvnoinv);
                Button btnBatal = (Button) dialog.findViewById(R.id.btnBatal);
                Button btnIya = (Button) dialog.findViewById(R.id.btnIya);
                // Shows which invoice the shipment is being recorded for.
                tvnoinv.setText("No. Inv : "+noinv_pesanan);

                // The listener that actually runs on a tap. It reads the current date on each tap,
                // so the picker opens on today rather than on the date already in the field.
                etTglKirim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Calendar cal = Calendar.getInstance();
                        final int year = cal.get(Calendar.YEAR);
                        final int month = cal.get(Calendar.MONTH);
                        final int day = cal.get(Calendar.DAY_OF_MONTH);

                        // dialod date picker
                        DatePickerDialog dialog = new DatePickerDialog(
                                context,
                                android.R.style.Theme_Holo_Dialog_NoActionBar_MinWidth,
                                dateSetListener1,
                                year, month, day);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.show();
                    }
                });

                btnBatal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The checks run in order: courier, then receipt number, then date. Only the first
                // empty field is reported, and the dialog stays open until all three are filled.
                btnIya.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (etKurir.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Kurir masih kosong  ...", Toast.LENGTH_LONG).show();
                        }
                        else if (etNoResi.getText().toString().isEmpty()) {
                            Toast.makeText(context, "No. Resi masih kosong  ...", Toast.LENGTH_LONG).show();
                        }
                        else if (etTglKirim.getText().toString().isEmpty()) {
                            Toast.makeText(context, "Tgl Kirim masih kosong  ...", Toast.LENGTH_LONG).show();
                        }
                        else {
                            // getVA runs before dismiss. Its getParams reads the EditTexts later,
                            // when the request is sent, and dismissing the dialog does not clear
                            // their text.
                            getVA();
                            dialog.dismiss();
                        }
                    }
                });

                // Assigned again after the click listeners are set up; a picker opened later uses
                // whichever instance the field holds when it is constructed. Both pad month and
                // day to two digits.
                dateSetListener1 = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        month = month + 1;
                        String dates = "", months = "";
                        dates = "" + dayOfMonth;
                        months = "" + month;
                        if (month < 10) {
                            months = "0" + month;
                        }
                        if (dayOfMonth < 10) {
                            dates = "0" + dayOfMonth;
                        }

                        etTglKirim.setText(year + "-" + months + "-" + dates);
                    }
                };

            }
        });
    }
    /**
     * Sends the shipment record for the last clicked order and reacts to the reply. A
     * non-cancelable progress dialog blocks the screen until either the success or the error
     * callback dismisses it.
     */
    private void getVA() {
        Log.d(LOG, "getVA: Jalan");
        loadingVA = ProgressDialog.show(context, "Tunggu", "...", false, false);
        StringRequest strReq = new StringRequest(Request.Method.POST, "https://api.koperasi.example/admin/updatetransaksikirim", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The reply must be JSON with "status" and "message" keys; if either is
                    // missing, getString throws and the catch branch runs.
                    JSONObject jo = new JSONObject(response.toString());
                    String status = jo.getString("status");
                    String messages = jo.getString("message");
                    // Success is any status string that contains "102". Other statuses leave the
                    // screen as it is and show the server's message.
                    if (status.contains("102")) {
                        Toast.makeText(context, "Berhasil, Dikirim !", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(context, KoperasiSiapDikirimActivity.class);
                        context.startActivity(intent);
                    } else {

                        Toast.makeText(context, ""+messages, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                    Toast.makeText(context, "Respon server tidak dikenali, cek kembali status pesanan ...", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(context, KoperasiSiapDikirimActivity.class);
                    context.startActivity(intent);
                }

                // Runs after both the success branch and the catch branch, so the progress dialog
                // is always closed once a reply arrives.
                loadingVA.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error also restarts the list activity, after a toast asking
                // the user to check the connection.
                loadingVA.dismiss();
                Log.e(LOG, "VA Error: " + error.getMessage());
                Toast.makeText(context, "Gagal . cek koneksi internet anda  ,dan coba sesaat lagi  ...", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(context, KoperasiSiapDikirimActivity.class);
                context.startActivity(intent);
            }
        }) {

            // Called by Volley when it builds the POST body, so the values are read at send time,
            // not when getVA was called.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("viva", va_pesanan + "");
                params.put("app", "YOUR_APP_ID");
                params.put("noinv", "" + noinv_pesanan);
                params.put("noresi", "" + etNoResi.getText().toString());
                params.put("tglkirim", "" + etTglKirim.getText().toString());
                params.put("kurir", "" + etKurir.getText().toString());


                return params;
            }

        };

        // Waits up to 60 seconds with zero retries, so a slow reply is never sent twice as a
        // second shipment update.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        // The tag groups this request in the shared queue, where requests with that tag can be
        // cancelled together.
        AppSingleton.getInstance(context).addToRequestQueue(strReq, tag_json_obj);
    }
    @Override
    public int getItemCount() {
        // One card per order, so an empty list shows no cards.
        return my_DataHistoriBarang.size();
    }

    /**
     * Caches the card's views so each bind only sets text and the click listener.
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
            cvKlik = (CardView) itemView.findViewById(R.id.cvKlik);
        }
    }

}
