/*
 * Supplies grid cells for a list of AgencyObject items. Each cell shows the item's icon and name.
 * The icon's background colour is picked by comparing the name, case-insensitively, with company
 * names held in string resources. An item named "COMING SOON" has its title hidden. The context
 * must be a BaseActivity, because its layout inflater is taken through a cast.
 */
package com.pelneno.mobilereload.mymaxis;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.data.AgencyObject;

import java.util.ArrayList;

public class MobileReloadGridviewAdapter extends ArrayAdapter<AgencyObject> {
	Context context;
	ArrayList<AgencyObject> listData;

	public MobileReloadGridviewAdapter(Context context, int layoutResourceId,
			ArrayList<AgencyObject> listData) {
		super(context, layoutResourceId, listData);
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// Counts from the same list handed to the superclass, so changes to that list show in
		// both.
		return listData.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Throws ClassCastException if the adapter was built with a context that is not a
		// BaseActivity.
		LayoutInflater inflater = ((BaseActivity) context).getLayoutInflater();
		// A new row is inflated on every call; convertView is not reused.
		View row = inflater.inflate(R.layout.agency_item, parent, false);
		TextView txtTitle = (TextView) row
				.findViewById(android.support.design.R.id.text);
		ImageView imageView = (ImageView) row.findViewById(R.id.picture);

		imageView.setImageResource(listData.get(position).getIcon());
		txtTitle.setText(listData.get(position).getName());

		String maxiscompany = context.getResources()
				.getString(R.string.maxiscompany);
		String celcomcompany = context.getResources().getString(
				R.string.celcomcompany);
		String digicompany = context.getResources()
				.getString(R.string.digicompany);
		String umobilecompany = context.getResources().getString(
				R.string.umobilecompany);
		String tunetakcompany = context.getResources().getString(
				R.string.tunetalkcompany);

		String xoxcompany = context.getResources().getString(
				R.string.xoxcompany);

		String chatzcompany = context.getResources().getString(
				R.string.chatzcompany);

		// The first matching name wins. Names that match none of these keep the layout's default
		// image background and a visible title.
		if (listData.get(position).getName().equalsIgnoreCase(maxiscompany)) {
			imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase(celcomcompany)) {
			imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase(digicompany)) {
			imageView.setBackgroundColor(Color.parseColor("#fff450"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase(umobilecompany)) {
			imageView.setBackgroundColor(Color.parseColor("#CACEC2"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase(tunetakcompany)) {
			imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase(xoxcompany)) {
			imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase(chatzcompany)) {
			imageView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else if (listData.get(position).getName()
				.equalsIgnoreCase("COMING SOON")) {
			txtTitle.setVisibility(View.GONE);
		}

		return row;

	}

	static class AgencyHolder {
		ImageView imgIcon;
		TextView txtTitle;
	}
}
