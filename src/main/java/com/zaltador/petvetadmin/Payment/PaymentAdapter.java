/*
 * Draws each Payment as one row of labelled text. It inflates the layout only when Android passes
 * no view to reuse, and keeps the row's TextViews in a ViewHolder stored as the view's tag, so a
 * reused row skips the findViewById lookups.
 */
package com.zaltador.petvetadmin.Payment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zaltador.petvetadmin.R;

import java.util.ArrayList;

public class PaymentAdapter extends ArrayAdapter<Payment> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<Payment> mGridData = new ArrayList<>();
    int progressStatusCounter = 0;
    ViewHolder holder;


    public PaymentAdapter(Context mContext, int layoutResourceId, ArrayList<Payment> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        // The list given here is also the ArrayAdapter's own list, which decides the row count,
        // while getView reads from this field. The two stay in step only while they are the same
        // instance.
        this.mGridData = mGridData;
    }

    /**
     * Replaces the list that getView reads and redraws the grid. The row count still comes from
     * the list given to the constructor.
     */
    public void setGridData(ArrayList<Payment> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The context is cast to Activity to get the inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.id = (TextView)row.findViewById(R.id.txtid);
            holder.InvoiceNO = (TextView) row.findViewById(R.id.txtInvoceNo);
            holder.paid = (TextView) row.findViewById(R.id.txtPaids);
            holder.payment = (TextView) row.findViewById(R.id.txtPayment);
            holder.date = (TextView) row.findViewById(R.id.txtpaidDate);
            holder.type = (TextView) row.findViewById(R.id.txttype);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Each label is placed before its value. For example, a paid value of 500 shows as "Paid :
        // " followed by the rupee sign and 500.
        holder.id.setText((mGridData.get(position).getid()));
        holder.InvoiceNO.setText("Invoice No : "+mGridData.get(position).getinvoiceNo());
        holder.paid.setText("Paid : "+"\u20B9"+mGridData.get(position).getpaid());
        holder.payment.setText("Payment : "+"\u20B9"+mGridData.get(position).getpayment());
        holder.date.setText("Date : "+mGridData.get(position).getdate());
        holder.type.setText("Payment Type : "+mGridData.get(position).gettype());

        return row;
    }

    static class ViewHolder {
        TextView id,InvoiceNO,paid,payment,date,type;
    }
}
