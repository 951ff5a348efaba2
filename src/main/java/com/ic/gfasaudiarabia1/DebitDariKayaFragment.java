package com.ic.gfasaudiarabia1;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.ic.ConnectivityHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebitDariKayaFragment extends Fragment  {

    final String LOG = "TransferD";
    TextView textViewSaldo, textViewSaldo2;
    Button btn_Lanjut;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    String email;
    EditText et_Jumlah, et_Keterangan;
    private TextInputLayout input_layout_jumlah;
    String today;

    public DebitDariKayaFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_debit_dari_kaya, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (!ConnectivityHelper.isConnectedToNetwork(getContext())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("ERROR");
            builder.setMessage("Check your internet connection and try again ?");
            builder.setPositiveButton("TRY AGAIN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });

            builder.setCancelable(false);
            builder.show();
        }

        pref = getActivity().getSharedPreferences(getString(R.string.session), Context.MODE_PRIVATE);
        Log.d(LOG, pref.getString("email",""));

        email=pref.getString("email","");

        input_layout_jumlah = (TextInputLayout) view.findViewById(R.id.input_layout_jumlah);
        btn_Lanjut = (Button) view.findViewById(R.id.btnLanjut);
        textViewSaldo = (TextView) view.findViewById(R.id.textViewSaldo);
        textViewSaldo2 = (TextView) view.findViewById(R.id.textViewSaldo2);
        et_Jumlah = (EditText) view.findViewById(R.id.etJumlah);
        et_Keterangan = (EditText) view.findViewById(R.id.etKeterangan);

        // inisialisasi tanggal
        today = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());

        btn_Lanjut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!validateJumlah()) {
                    return;
                }
            }
        });
        return view;
    }

    // validasi jumlah
    private boolean validateJumlah() {
        if (et_Jumlah.getText().toString().trim().isEmpty()) {
            input_layout_jumlah.setError("Blank Transfer Amount");
            return false;
        } else if (Double.parseDouble(et_Jumlah.getText().toString()) < 1) {
            input_layout_jumlah.setError("Minimum transfer Rp.1");
            return false;
        } else {
            input_layout_jumlah.setErrorEnabled(false);
        }
        return true;
    }
}
