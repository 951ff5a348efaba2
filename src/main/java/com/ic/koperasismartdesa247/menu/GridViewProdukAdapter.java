/*
 * Feeds a grid from four parallel lists of ids, image URLs, names and prices, building each cell
 * in code rather than from a layout file. getCount and getItem read only foto, while getView reads
 * the same position from all four, so every list must be at least as long as foto. Each cell loads
 * its image through the ImageLoader from CustomVolleyRequest and formats the price for display.
 */
package com.ic.koperasismartdesa247.menu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ic.gfasaudiarabia1.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GridViewProdukAdapter extends BaseAdapter {
    private Context context;
    private ImageLoader imageLoader;
    private ArrayList<String> id_produk_barang;
    private ArrayList<String> foto;
    private ArrayList<String> nama;
    private ArrayList<String> harga;


    public GridViewProdukAdapter (Context context,ArrayList<String> id_produk_barang,ArrayList<String> foto, ArrayList<String> nama, ArrayList<String> harga){
        this.context = context;
        this.id_produk_barang = id_produk_barang;
        this.foto = foto;
        this.nama = nama;
        this.harga = harga;
    }

    @Override
    public int getCount() {
        // Cell count follows foto alone; a shorter id, name or price list makes getView throw
        // IndexOutOfBoundsException.
        return foto.size();
    }

    @Override
    public Object getItem(int position) {
        return foto.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so this id cannot tell cells apart; the product id is carried
        // in the hidden text view instead.
        return 0;
    }

    // builds a vertical cell with the product image, name, price and a hidden id
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh cell and fresh views are built on every call,
        // including while scrolling.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        NetworkImageView imgFavorite = new NetworkImageView(context);
        imgFavorite.setBackgroundColor(Color.parseColor("#3a3a3a"));


        imageLoader = CustomVolleyRequest.getInstance(context).getImageLoader();
        // ic_launcher shows while loading and ic_dialog_alert if the request fails; setImageUrl
        // then binds the same URL to the view.
        imageLoader.get(foto.get(position), ImageLoader.getImageListener(imgFavorite,R.mipmap.ic_launcher,android.R.drawable.ic_dialog_alert));
        imgFavorite.setImageUrl(foto.get(position), imageLoader);

        TextView txtId = new TextView(context);
        txtId.setText(id_produk_barang.get(position));
        // INVISIBLE keeps the view in the layout but unseen; text size 2 keeps the space it takes
        // small.
        txtId.setVisibility(View.INVISIBLE);
        txtId.setTextSize(2);

        TextView txtName = new TextView(context);
        txtName.setText(nama.get(position));
        txtName.setTypeface(Typeface.DEFAULT_BOLD);
        txtName.setLines(1);
        txtName.setVisibility(View.VISIBLE);
        txtName.setTextColor(Color.parseColor("#ffffff"));

        // Danish formatting groups thousands with dots and uses a comma for decimals, so 150000
        // shows as Rp 150.000 and 1234.5 as Rp 1.234,5; Double.parseDouble throws on a null or
        // non-numeric price.
        NumberFormat fr = NumberFormat.getInstance(new Locale("da", "DK"));
        TextView txtPrice = new TextView(context);
        txtPrice.setText("Rp "+fr.format(Double.parseDouble(harga.get(position))));
        txtPrice.setTypeface(Typeface.DEFAULT_BOLD);
        txtPrice.setTextColor(Color.parseColor("#FF5505"));
        txtPrice.setVisibility(View.VISIBLE);


        // 160 dp is converted to pixels with the system display metrics; at density 2.0 that gives
        // 320, used for both width and height of the image.
        int divider_grid = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 160, Resources.getSystem().getDisplayMetrics());

        imgFavorite.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imgFavorite.setLayoutParams(new AbsListView.LayoutParams((int)divider_grid,(int)divider_grid));

        // The order of addView fixes the vertical order: image, name, price, then the hidden id at
        // the bottom.
        linearLayout.addView(imgFavorite);
        linearLayout.addView(txtName);
        linearLayout.addView(txtPrice);
        linearLayout.addView(txtId);

        return linearLayout;
    }


}
