/*
 * Supplies grid cells for a list of MRAgencyObject items, each cell showing only that item's icon.
 * Cells are inflated once and then recycled, with a holder stored in the view's tag so later binds
 * skip the view lookups.
 */
package com.pelneno.mobilereload.mymaxis;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;

import java.util.ArrayList;

public class MRGridviewAdapter extends ArrayAdapter<MRAgencyObject> {
    Context context;
    ArrayList<MRAgencyObject> listData;

    public MRGridviewAdapter(Context c, int resId, ArrayList<MRAgencyObject> objects) {
        super(c, resId, objects);
        context = c;
        listData = objects;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AgencyHolder holder = null;
        // A null convertView means there is no cell to reuse. The context must be an Activity
        // here, because its inflater is reached through a cast.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.mr_agency_item, parent, false);
            holder = new AgencyHolder();
            holder.imgIcon = (ImageView) row.findViewById(R.id.grid_item_image);
            holder.txtTitle = (TextView) row.findViewById(R.id.grid_item_label);
            // The label is hidden when the cell is created, so every cell shows the image alone,
            // and recycled cells keep it hidden.
            holder.txtTitle.setVisibility(View.GONE);
            row.setTag(holder);
        } else {
            holder = (AgencyHolder) row.getTag();
        }
        // recycled rows must show the icon of the current position
        holder.imgIcon.setImageResource(listData.get(position).getIcon());
        return row;
    }

    static class AgencyHolder {
        ImageView imgIcon;
        TextView txtTitle;
    }
}
