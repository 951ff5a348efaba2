package com.ic.cashless;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.DetailIsiUlangInternetActivity;
import com.ic.gfasaudiarabia1.IsiUlangInternet;
import com.ic.gfasaudiarabia1.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * Shows the data packages as cards. The list is kept by reference, so rows added to it show after
 * notifyDataSetChanged. Tapping a card opens DetailIsiUlangInternetActivity to pay for it.
 */
public class CustomAdapterInternet extends RecyclerView.Adapter<CustomAdapterInternet.ViewHolder> {
    private Context context;
    private List<DataInternet> my_data;

    public CustomAdapterInternet(Context context, List<DataInternet> my_data) {
        this.context = context;
        this.my_data = my_data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_harga, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DataInternet item = my_data.get(position);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance();
        formatter.applyPattern("#,###");
        holder.tvNama.setText(item.getNama());
        holder.tvOperator.setText(item.getOperator());
        holder.tvHarga.setText("Rp." + formatter.format(Double.parseDouble(item.getHarga())));
        holder.cvKlik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The price list gives no validity apart from the package name, so the name goes
                // in as the nominal and the tempo stays empty. harga must stay a plain integer:
                // the detail screen parses it.
                IsiUlangInternet isiUlangInternet = new IsiUlangInternet();
                isiUlangInternet.operator = item.getOperator();
                isiUlangInternet.nominal = item.getNama();
                isiUlangInternet.tempo = "";
                isiUlangInternet.harga = item.getHarga();
                Intent intent = new Intent(context, DetailIsiUlangInternetActivity.class);
                intent.putExtra("isiUlangInternet", isiUlangInternet);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return my_data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNama, tvOperator, tvHarga;
        public CardView cvKlik;

        public ViewHolder(View v) {
            super(v);
            tvNama = (TextView) v.findViewById(R.id.tvNama);
            tvOperator = (TextView) v.findViewById(R.id.tvOperator);
            tvHarga = (TextView) v.findViewById(R.id.tvHarga);
            cvKlik = (CardView) v.findViewById(R.id.cvKlik);
        }
    }
}
