/*
 * Binds feedback items to grid cells, inflating the given row layout and caching its text views in
 * a ViewHolder that is tagged on each reused row. The adapter keeps its own reference to the item
 * list and answers count and item lookups from it. setGridData swaps that reference and asks the
 * grid to redraw. FeedBack passes the same list both times, so the adapter and the activity work
 * on one shared list.
 */
package com.zaltador.petvetadmin.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltador.petvetadmin.R;

import java.util.ArrayList;

public class feedbackAdapter extends ArrayAdapter<feedbackClass> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<feedbackClass> mGridData = new ArrayList<feedbackClass>();
    /**
     * One holder field is reassigned on every getView call and only carries the current row's
     * views during that call.
     */
    ViewHolder holder;

    public feedbackAdapter(Context mContext, int layoutResourceId, ArrayList<feedbackClass> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<feedbackClass> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    // Count and items come from the list getView reads, the one setGridData gave last.
    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public feedbackClass getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The cast requires the context to be an Activity; FeedBack passes itself.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.id = (TextView) row.findViewById(R.id.txtid);
            holder.Shopname = (TextView) row.findViewById(R.id.txtfdShop);
            holder.itemname = (TextView) row.findViewById(R.id.txtItemName);
            holder.type = (TextView) row.findViewById(R.id.txtTypeFd);
            holder.message = (TextView) row.findViewById(R.id.txtMessageFd);
            holder.date = (TextView) row.findViewById(R.id.txtdate);
            holder.salesrep = (TextView) row.findViewById(R.id.txtsalesid);
            holder.salesname = (TextView) row.findViewById(R.id.txtSalesName);
            holder.Admin = (TextView) row.findViewById(R.id.txtAdmin);
            holder.AdminName = (TextView) row.findViewById(R.id.txtAdminName);
            // The tag lets a recycled row skip the findViewById lookups on later calls.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // All ten views are set on every call, so a recycled row keeps no text from its previous
        // item.
        holder.id.setText(mGridData.get(position).getid());
        holder.Shopname.setText(mGridData.get(position).getShopname());
        holder.itemname.setText(mGridData.get(position).getitemname());
        // Labels are added here; the item fields hold the server's text as it came.
        holder.type.setText("Type : "+mGridData.get(position).gettype());
        holder.message.setText("Message : "+mGridData.get(position).getmessage());
        holder.date.setText("Date : "+mGridData.get(position).getdate());
        holder.salesrep.setText("Sales Rep : "+mGridData.get(position).getsalesid());
        holder.salesname.setText("Sales Rep Name : "+mGridData.get(position).getsalesname());
        holder.Admin.setText("Admin ID : "+mGridData.get(position).getAdmin());
        holder.AdminName.setText("Admin Name : "+mGridData.get(position).getAdminName());

        return row;
    }
    static class ViewHolder {
        TextView id,Shopname,itemname,type,message,date,salesrep,salesname,Admin,AdminName;

    }


}
