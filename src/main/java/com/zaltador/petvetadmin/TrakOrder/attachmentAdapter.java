/*
 * Binds attachment items to grid or list rows, showing each item's id and name and loading its
 * image with Picasso. Views are reused through a ViewHolder stored as the row tag. getView casts
 * the context to Activity, so the adapter must be built with an Activity. setGridData swaps in a
 * new list, and getCount, getItem and getView all read that list.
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
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class attachmentAdapter extends ArrayAdapter<attachment> {

    private Context mContext;
    private int layoutResourceId;
    private ArrayList<attachment> mGridData = new ArrayList<attachment>();
    ViewHolder holder;

    public attachmentAdapter(Context mContext, int layoutResourceId, ArrayList<attachment> mGridData) {
        // The superclass gets the first list, but the overridden count and item methods read the
        // mGridData field instead.
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void setGridData(ArrayList<attachment> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Count and items come from the list getView reads, the one setGridData gave last.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public attachment getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) row.findViewById(R.id.txtid);
            holder.Name = (TextView) row.findViewById(R.id.txtMessages);
            holder.imageView = (ImageView) row.findViewById(R.id.image0);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        attachment item = mGridData.get(position);

        holder.id.setText(mGridData.get(position).getid());
        holder.Name.setText(mGridData.get(position).getname());

        // Dropping the cached image and loading with both network and memory caches off makes
        // every bind fetch the image again, so a changed image at the same URL appears.
        Picasso.with(mContext).invalidate(item.getimage());   // Using this piece of code Refresh image
        Picasso.with(mContext).load(item.getimage()). networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.imageView);

        return row;
    }

    static class ViewHolder {
        TextView id;
        TextView Name;
        ImageView imageView;
    }
}
