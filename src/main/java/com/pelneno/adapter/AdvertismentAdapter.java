/*
 * Builds one advertisement page per list position by inflating a flipper container layout, adding
 * it to the shared pushFlipper, and loading the ad image through the singleton Universal Image
 * Loader. Items are read by position from the same list handed to the ArrayAdapter superclass, so
 * positions line up with the adapter's count. Each getView call inflates a fresh view and does not
 * reuse convertView. A listener created per call shows the progress bar while the image loads and
 * hides it on completion, failure or cancellation. Display options are built once in the
 * constructor and shared by every call.
 */
package com.pelneno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.data.AdsObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class AdvertismentAdapter extends ArrayAdapter<AdsObject> {


    /**
     * Kept so getView can obtain the layout inflater service.
     */
    Context context;
    ArrayList<AdsObject> listData;

    //Image loader
    ImageLoader imageLoader = ImageLoader.getInstance();

    ViewFlipper pushFlipper;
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

    public AdvertismentAdapter(Context context, int textviewrid, ArrayList<AdsObject> listData) {
        super(context, textviewrid, listData);
        this.context = context;

        this.listData = listData;

        // The same built-in drawable is used as the loading stub, the failure image and the
        // empty-URI image; results are cached in memory and on disk so an ad shown again skips a
        // fresh download.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(android.R.drawable.progress_indeterminate_horizontal)
                .showStubImage(android.R.drawable.progress_indeterminate_horizontal)
                .showImageForEmptyUri(android.R.drawable.progress_indeterminate_horizontal)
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

        /** flipper container */
        vi = inflater.inflate(R.layout.flipper_container, null);
        // Each call adds another child to the flipper, so a repeated call for the same position
        // adds a second page for that ad.
        pushFlipper.addView(vi);

        // ImageView
        final ImageView imgIcon = (ImageView) vi.findViewById(R.id.imgAds);

        final TextView txtTitle = (TextView) vi.findViewById(R.id.txtAds);

        // 3000 ms means each ad stays on screen for three seconds before the flipper advances to
        // the next child.
        pushFlipper.setFlipInterval(3000);
        pushFlipper.startFlipping();

        // Declared final because the anonymous loading listener below captures it.
        final ProgressBar progressBar = (ProgressBar) vi.findViewById(R.id.imgProgress);


        // The URI comes from the item at this position; the loader works asynchronously and
        // reports progress back through the listener.
        imageLoader.displayImage(listData.get(position).getAdImage(), imgIcon, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });

        return vi;
    }
}
