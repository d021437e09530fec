/*
 * Adapts a list of shop objects for an AdapterView. A row layout is inflated only when no recycled
 * row is offered, and its four TextViews are cached in a ViewHolder stored as the row's tag.
 * getView then fills them from the shop at that position, adding labels to owner, mobile and city.
 */
package com.zaltador.petvetadmin.NewShop;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltador.petvetadmin.R;

import java.util.ArrayList;

/**
 * Binds shop rows to custom_shop_list views: shop name, owner, mobile and city.
 */
public class shopAdapter extends ArrayAdapter<shop> {
    private Context mContext;
    private int layoutResourceId;
    /**
     * getView reads rows from this field while the superclass counts the list given to its
     * constructor; both are the same object until setGridData assigns another.
     */
    private ArrayList<shop> mGridData = new ArrayList<shop>();
    ViewHolder holder;

    public shopAdapter(Context mContext, int layoutResourceId, ArrayList<shop> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<shop> mGridData) {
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
            holder.Owner = (TextView) row.findViewById(R.id.txtOwner);
            holder.Mobile = (TextView) row.findViewById(R.id.txtMobile);
            holder.City = (TextView) row.findViewById(R.id.txtCity);
            row.setTag(holder);
        } else {
            // A recycled row already carries its holder, so no findViewById lookups are repeated.
            holder = (ViewHolder) row.getTag();
        }

        shop item = mGridData.get(position);
        holder.ShopName.setText(item.getshopname());
        holder.Owner.setText("Owner : " + item.getname());
        holder.Mobile.setText("Mobile : " + item.getmobile());
        holder.City.setText("City : " + item.getCity());

        return row;
    }

    static class ViewHolder {
        TextView ShopName, Owner, Mobile, City;
    }
}
