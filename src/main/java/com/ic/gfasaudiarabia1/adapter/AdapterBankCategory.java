package com.ic.gfasaudiarabia1.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ic.gfasaudiarabia1.R;
import com.ic.gfasaudiarabia1.data.DataBankCategory;

import java.util.List;

/**
 * Spinner adapter over the bank list. It keeps the caller's list itself (no copy), so a position
 * here is the index into that list and notifyDataSetChanged shows whatever the caller put in it.
 */
public class AdapterBankCategory extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<DataBankCategory> items;

    public AdapterBankCategory(Activity activity, List<DataBankCategory> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_bank_category, parent, false);

        TextView tvBankName = (TextView) convertView.findViewById(R.id.tvBankName);
        tvBankName.setText(items.get(position).getBank_Name1());

        return convertView;
    }
}
