/*
 * Renders grid cells for telco entries, each showing the telco name as its label. For an entry
 * named MAXIS, in any letter case, a bundled logo drawable is shown. Because that picture comes
 * from a local resource, the layout's progress indicator is hidden as soon as the cell is built.
 * Items are read by position from the list passed to the superclass. Every call inflates a fresh
 * cell and does not reuse convertView.
 */
package com.pelneno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.data.Objectchecktelco;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class TelcoGridAdapter extends ArrayAdapter<Objectchecktelco> {


    Context context;
    /**
     * Holds the same list given to the superclass, so getView positions match the adapter's count.
     */
    ArrayList<Objectchecktelco> listData;

    //Image loader
    ImageLoader imageLoader = ImageLoader.getInstance();

    private ImageLoadingListener imageListener;
    //Layout inflater
    private static LayoutInflater inflater = null;
    // DisplayImageOptions is a set of options that define how images are displayed, decoded from file system/internet and cached.
    DisplayImageOptions options;


    /**
     * ViewHolder class for the gridview/listview items
     */
    public static class ViewHolder {
        // imageContainer
        public ImageView imgIcon;
        // TextView
        public TextView txtTitle;
    }

    public TelcoGridAdapter(Context context, int textviewrid, ArrayList<Objectchecktelco> listData) {
        super(context, textviewrid, listData);
        this.context = context;

        this.listData = listData;

        // Built once per adapter; the same placeholder is configured for the stub, failure and
        // empty-URI cases, with caching in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(android.R.attr.progressBarStyleSmall)
                .showStubImage(android.R.attr.progressBarStyleSmall)
                .showImageForEmptyUri(android.R.attr.progressBarStyleSmall)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final View vi;
        /**To get the layout for the adapter*/
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /** grid item */
        vi = inflater.inflate(R.layout.agency_item, null);


        /** TextView */
        TextView txtTitle = (TextView) vi.findViewById(android.support.design.R.id.text);

        /**  Picture */
        ImageView picture = (ImageView) vi.findViewById(R.id.picture);

        /**Progress*/
        ProgressBar imgProgress = (ProgressBar) vi.findViewById(R.id.imgProgress);
        // The image is set synchronously from a resource below, so there is no loading state to
        // show.
        imgProgress.setVisibility(View.GONE);
        // Only MAXIS gets a logo; any other name leaves the picture as the layout defines it.
        if (listData.get(position).getTelcoName().equalsIgnoreCase("MAXIS")){
            picture.setImageResource(R.drawable.mr_maxis);
        }
        txtTitle.setText(listData.get(position).getTelcoName());

        return vi;
    }
}
