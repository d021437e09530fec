/*
 * Turns a list of Order items into grid rows. Each row is inflated once, its five views are looked
 * up once into a ViewHolder stored as the row's tag, and a recycled row reuses them. getView then
 * copies the item at the given position into those views and asks Picasso for the item's image.
 */
package com.zaltador.petvetadmin.TrakOrder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltador.petvetadmin.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Fills grid rows with an order item's name, quantity, total, out-of-stock mark and image,
 * reusing inflated rows through ViewHolder.
 */
public class OrderAdapter extends ArrayAdapter<Order> {

    private Context mContext;
    private int layoutResourceId;
    /**
     * The same list is handed to ArrayAdapter in the constructor, and getView reads items from
     * this field by position.
     */
    private ArrayList<Order> mGridData = new ArrayList<Order>();
    ViewHolder holder;

    public OrderAdapter(Context mContext, int layoutResourceId, ArrayList<Order> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Swaps the list that getView reads from and asks the grid to redraw its rows.
     */
    public void setGridData(ArrayList<Order> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // A null row means the grid has no recycled view to offer, so one is inflated and its
        // views are found once; otherwise the holder saved in the tag is reused.
        if (row == null) {
            // The context must be an Activity, because the inflater is taken from it; any other
            // Context fails this cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.Name = (TextView) row.findViewById(R.id.txtItemNames);
            holder.Qity = (TextView) row.findViewById(R.id.txtQity);
            holder.Total = (TextView) row.findViewById(R.id.txtPrices);
            holder.Stock = (TextView) row.findViewById(R.id.txtOutOfStock);
            holder.imageView = (ImageView) row.findViewById(R.id.imgList);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        Order item = mGridData.get(position);
        holder.Name.setText(item.getname());
        holder.Qity.setText("Qity : " + item.getqity());
        holder.Total.setText("Total : " + "\u20B9" + item.getTotal());
        // Only an exact "yes" marks the item, as in OutOfStock.
        holder.Stock.setText(item.getoutofstock().matches("yes") ? "Out of Stock" : "");
        // The placeholder stays in the view until Picasso delivers the image; a recycled row shows
        // it again until its new image arrives.
        Picasso.with(mContext).load(item.getImages()).placeholder(R.drawable.ic_noimage).into(holder.imageView);

        return row;
    }

    /**
     * Caches the row's child views so that scrolling does not repeat findViewById for each row.
     */
    static class ViewHolder {
        TextView Name, Qity, Total, Stock;
        ImageView imageView;
    }
}
