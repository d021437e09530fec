/*
 * Adapts a list of Track orders for an AdapterView. A row layout is inflated only when no recycled
 * row is offered, and its five TextViews are cached in a ViewHolder stored as the row's tag.
 * getView fills them from the order at that position as labelled text, with the total prefixed by
 * the rupee sign.
 */
package com.zaltador.petvetadmin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds Track rows to custom_track_order views: what a user needs to pick an order. Recycled rows
 * are reused through a ViewHolder tag.
 */
public class TrackAdapter extends ArrayAdapter<Track> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * getView reads from this field while the superclass counts the list passed to its
     * constructor; both refer to the same list until setGridData assigns another.
     */
    private ArrayList<Track> mGridData = new ArrayList<Track>();
    ViewHolder holder;

    public TrackAdapter(Context mContext, int layoutResourceId, ArrayList<Track> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<Track> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The context must be an Activity because the inflater is taken from it; any other
            // Context fails this cast.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.ShopName = (TextView) row.findViewById(R.id.txtShopName);
            holder.InvoiceNo = (TextView) row.findViewById(R.id.txtInvoceNo);
            holder.Total = (TextView) row.findViewById(R.id.txtOrderTotal);
            holder.Status = (TextView) row.findViewById(R.id.txtOrderStatus);
            holder.Date = (TextView) row.findViewById(R.id.txtOrderDate);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder, so its views are reused without further
            // lookups.
            holder = (ViewHolder) row.getTag();
        }

        Track item = mGridData.get(position);
        holder.ShopName.setText(item.getShopName());
        holder.InvoiceNo.setText("Invoice No : " + item.getinvoiceNo());
        // The total is printed as stored, so "2450.00" appears as "Total : ₹2450.00".
        holder.Total.setText("Total : " + "\u20B9" + item.getTotal());
        holder.Status.setText("Status : " + item.getStatus());
        holder.Date.setText("Date : " + item.getOrderdate());

        return row;
    }

    static class ViewHolder {
        TextView ShopName, InvoiceNo, Total, Status, Date;
    }
}
