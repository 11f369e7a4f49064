/*
 * Shows a list of ReloadObject rows, each with a formatted ringgit amount, a name and an image
 * fetched through Universal Image Loader. getView reuses recycled row views by keeping an
 * AgencyHolder in each view's tag. Selection state is a separate sparse map of positions.
 * toggleSelection, selectView and removeSelection change it and call notifyDataSetChanged, and
 * getSelectedIds hands the live map to callers.
 */
package com.pelneno.mobilereload.mymaxis;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.data.ReloadObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PaymentAdapter2MR extends ArrayAdapter<ReloadObject> {

	/**
	 * The same list passed to super. getCount and getView read this reference directly, so entries
	 * added to or removed from it show after notifyDataSetChanged.
	 */
	ArrayList <ReloadObject> listData;
    Context context;
    /**
     * Process-wide singleton loader shared with any other code that calls
     * ImageLoader.getInstance().
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private ImageLoadingListener imageListener;
    /**
     * Holds only positions marked true, because selectView deletes a key instead of storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
	
	public PaymentAdapter2MR(Context context, int resource, ArrayList <ReloadObject> listData){
		super(context, resource, listData);
		
		this.context = context;
		this.listData = listData;	
	    this.mSelectedItemsIds = new SparseBooleanArray();
	
	    imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	    // Built once and reused for every row. The same system progress drawable shows while
	    // loading, on failure and for an empty URI, and results are cached in memory and on disk.
	    options = new DisplayImageOptions.Builder()
        .showImageOnFail(android.R.drawable.progress_indeterminate_horizontal)
        .showStubImage(android.R.drawable.progress_indeterminate_horizontal)
        .showImageForEmptyUri(android.R.drawable.progress_indeterminate_horizontal)
        .cacheInMemory()
        .cacheOnDisc()
        .build();
	}
	
	@Override
    public int getCount() {
        // Counts listData rather than the superclass's own count.
        return listData.size();
    }
         
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {         
        AgencyHolder holder = null;
        // Pattern "0.00" always gives two decimals, for example 5 becomes "5.00" and 12.5 becomes
        // "12.50".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        
        
        if (convertView == null) {
            // The context must be a BaseActivity; any other Context makes this cast throw
            // ClassCastException.
            LayoutInflater mInflater = ((BaseActivity)context).getLayoutInflater();
            convertView = mInflater.inflate(R.layout.payment2_mr, parent, false);
            holder = new AgencyHolder();
            
            holder.tvAgencyName = (TextView)convertView.findViewById(R.id.agencyname);
            holder.tvAccNumber = (TextView)convertView.findViewById(R.id.accNumber);
            holder.imgAgen = (ImageView)convertView.findViewById(R.id.agencyimg);

            // The holder is cached in the tag so a recycled row skips the findViewById lookups on
            // the else branch.
            convertView.setTag(holder);
            
        } else {
            holder = (AgencyHolder)convertView.getTag();
        }

        // reloadAmt must be a numeric string: "10" is shown as ": RM 10.00", while a null amount
        // throws NullPointerException and text like "ten" throws NumberFormatException.
        holder.tvAccNumber.setText(": RM " + decimalFormat.format(Double.parseDouble(listData.get(position).getReloadAmt())));
        holder.tvAgencyName.setText(": " + listData.get(position).getReloadName());
                
        // All four callbacks are empty, so the loading state appears only through the drawables
        // configured in options.
        imageLoader.displayImage(listData.get(position).getReloadImage(), holder.imgAgen, options, new ImageLoadingListener() {
            
        @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            }
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        
        holder.imgAgen.setVisibility(View.VISIBLE);
        return convertView;
    }
	
	   static class AgencyHolder {
	        ProgressBar loads;
		    TextView tvAgencyName;
	        TextView tvAccNumber;
	        ImageView imgAgen;
   }
   /**
    * Flips one position. For example, position 3 with no entry reads as false, so it becomes
    * selectView(3, true); calling it again deletes the key.
    */
   public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	/**
	 * Each change redraws the list through notifyDataSetChanged.
	 */
	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public void removeSelection() {
		// Swaps in a new empty map instead of clearing the old one, so a map returned earlier by
		// getSelectedIds keeps its old entries.
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public SparseBooleanArray getSelectedIds() {
		// Returns the live map, not a copy, so changes a caller makes affect this adapter until
		// removeSelection replaces it.
		return mSelectedItemsIds;
	}

}
