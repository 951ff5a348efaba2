/*
 * Shows a list of DataModel2 entries as rows inflated from recycler_view_item2 and reports row
 * taps back to the caller. onCreateViewHolder inflates a row and looks up its views once;
 * onBindViewHolder copies the entry at each position into them through setData. The holder
 * remembers the entry it last received and passes it to the ItemListener on a tap.
 */
package com.ic.koperasismartdesa247.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ic.gfasaudiarabia1.R;

import java.util.ArrayList;

public class RecyclerViewAdapter2 extends RecyclerView.Adapter<RecyclerViewAdapter2.ViewHolder> {

    Context mContext;
    protected ItemListener mListener;
    ArrayList<DataModel2> mValues;

    public RecyclerViewAdapter2(Context context, ArrayList<DataModel2> values, ItemListener itemListener) {
        // The caller's list is kept itself, not copied, so later changes to it show up in
        // getItemCount and binding.
        mValues = values;
        mContext = context;
        mListener = itemListener;
    }
    @Override
    public RecyclerViewAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item2, viewGroup, false);

        RecyclerViewAdapter2.ViewHolder viewHolder = new RecyclerViewAdapter2.ViewHolder(v);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewAdapter2.ViewHolder viewHolder, int i) {
        DataModel2 item = mValues.get(i);
        viewHolder.setData(item);
    }


    @Override
    public int getItemCount() {
        return mValues.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textViewMenu;
        public TextView textViewJumlah;
        public TextView textViewBulan;
        public TextView textViewBunga;
        public ImageView imageView;
        public RelativeLayout relativeLayout;
        DataModel2 item;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            // Each id must exist in recycler_view_item2, or the lookup yields null and setData
            // fails on first bind.
            textViewMenu = (TextView)itemView.findViewById(R.id.textViewMenu);
            textViewJumlah = (TextView)itemView.findViewById(R.id.textViewJumlah);
            textViewBulan = (TextView)itemView.findViewById(R.id.textViewBulan);
            textViewBunga = (TextView)itemView.findViewById(R.id.textViewBunga);
            imageView = (ImageView)itemView.findViewById(R.id.imageView);
            relativeLayout = (RelativeLayout)itemView.findViewById(R.id.relativeLayout);
        }

        public void setData(DataModel2 item) {
            // Holders are recycled, so keeping the entry here means a click reports whichever
            // entry was bound most recently.
            this.item = item;
            textViewMenu.setText(item.textMenu);
            textViewJumlah.setText(item.textJumlah);
            textViewBulan.setText(item.textBulan);
            textViewBunga.setText(item.textBunga);
            imageView.setImageResource(item.drawable);
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // so color must be a form such as #RRGGBB.
            relativeLayout.setBackgroundColor(Color.parseColor(item.color));
        }



        @Override
        public void onClick(View view) {
            // A null listener is allowed; taps are then ignored.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }

    }

    public interface ItemListener {
        void onItemClick(DataModel2 item);
    }
}
