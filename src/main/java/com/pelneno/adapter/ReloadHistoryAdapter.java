/*
 * Renders one row per reload history entry by inflating the row layout and filling in the order
 * id, telco name, amount, transaction date and status. The status text is coloured by its value.
 * Both action buttons carry the entry's order id as their tag, so click handlers attached
 * elsewhere can tell which order was tapped. A new row is inflated on every call and convertView
 * is not reused.
 */
package com.pelneno.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.data.ReloadHistory;

import java.util.List;

public class ReloadHistoryAdapter extends ArrayAdapter<ReloadHistory>{

    /**
     * Used both to get the inflater and to resolve the status colours.
     */
    Context context;
    List<ReloadHistory> reloadHistoryList;

    public ReloadHistoryAdapter(Context context, int layoutResourceId, List<ReloadHistory> reloadHistoryList) {
        super(context, layoutResourceId, reloadHistoryList);
        this.context = context;
        this.reloadHistoryList = reloadHistoryList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        View listViewItem;

        LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the attachToRoot flag has no effect, and the inflated row itself is
        // returned.
        listViewItem = inflater.inflate(R.layout.reload_history_item, null, true);
        TextView tv_order_id = (TextView)listViewItem.findViewById(R.id.tv_order_id);

        TextView tv_telco_name = (TextView)listViewItem.findViewById(R.id.tv_telco_name);
        TextView tv_amount = (TextView)listViewItem.findViewById(R.id.tv_amount);
        TextView tv_date_transaction = (TextView)listViewItem.findViewById(R.id.tv_date_transaction);
        TextView tv_status = (TextView)listViewItem.findViewById(R.id.tv_status);
        RelativeLayout btn_check_status = (RelativeLayout) listViewItem.findViewById(R.id.btn_check_status);
        RelativeLayout btn_delete_history = (RelativeLayout) listViewItem.findViewById(R.id.btn_delete_history);

        tv_order_id.setText(reloadHistoryList.get(position).getOrderId());

        tv_telco_name.setText(reloadHistoryList.get(position).getTelcoName());
        // Plain concatenation, so an amount of 10 becomes "RM10", with no space or decimal
        // formatting added.
        tv_amount.setText("RM" + reloadHistoryList.get(position).getAmount());
        tv_date_transaction.setText(reloadHistoryList.get(position).getDateTransaction());
        tv_status.setText(reloadHistoryList.get(position).getStatus());

        // Tagging both buttons with the order id lets a shared click handler read getTag() to find
        // the affected order.
        btn_check_status.setTag(reloadHistoryList.get(position).getOrderId());
        btn_delete_history.setTag(reloadHistoryList.get(position).getOrderId());

        // Matching ignores case, so "SUCCESS" and "success" both match; getStatus must not be null
        // here, and any status other than the two checked keeps the layout's default text colour.
        if(reloadHistoryList.get(position).getStatus().equalsIgnoreCase("Success")){
            tv_status.setTextColor(ContextCompat.getColor(context,R.color.color_history_successful));
        } else if (reloadHistoryList.get(position).getStatus().equalsIgnoreCase("Failed")){
            tv_status.setTextColor(ContextCompat.getColor(context,R.color.color_history_unsuccessful));
        }

        return listViewItem;
	}
}
