/*
 * Static helpers with no state of their own, so each call stands alone and takes its Context or
 * Activity from the caller. The one link between calls is storage. SnapShot writes to the shared
 * pictures folder. On devices that ask for permissions at run time, that write only works once
 * checkStorageRequestPermissions has returned true; otherwise it throws inside SnapShot, the error
 * is printed and nothing is saved. The answer to the permission request comes back later to the
 * activity's onRequestPermissionsResult under REQUEST_EXTERNAL_STORAGE.
 */
package com.pelneno.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.Maxis_thankyou;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Helpers the screens share: connection state, common dialogs, email check, storage permission,
 * page snapshots and device id.
 */
public class Functions {

	/**
	 * Request code handed to requestPermissions; the activity matches it in
	 * onRequestPermissionsResult to know that the answer is about storage.
	 */
	public static final int REQUEST_EXTERNAL_STORAGE = 1;

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which the check turns into false; a network that is
		// still connecting also gives false.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showCustomDialog(Context context, String message) {
		// Not cancelable, so back and outside taps do nothing; the OK button has no listener and
		// only dismisses the dialog.
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	/**
	 * Update prompt: its button opens the store page at link.
	 */
	public static void showCustomDialog3(final Context context, String title, final String link) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage("A new version of " + title + " is available. Please update to continue.")
				.setCancelable(false)
				.setPositiveButton("Update", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Hands the link to whichever app handles ACTION_VIEW for it; the dialog
						// closes as the button is pressed.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}
				})
				.show();
	}

	public static void showNoConnectionDialog(Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.error_msg)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	public static boolean validateEmail(String email) {
		// The whole string must match the platform's address pattern, not just part of it; a null
		// email throws NullPointerException from matcher.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * True when storage may be written; otherwise asks the user for it and returns false.
	 */
	public static boolean checkStorageRequestPermissions(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		// Returns before the user answers, so the caller has to try again once a grant arrives.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
		return false;
	}

	/**
	 * Draws the view and saves it to the gallery's pictures folder as name.png.
	 */
	public static void SnapShot(Context context, String name, View view) {
		// Null for a null view or for one never measured, whose size is zero; nothing is written
		// then.
		Bitmap bitmap = Maxis_thankyou.captureScreen(view);
		if (bitmap == null) {
			return;
		}
		try {
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// Its result is ignored because it is also false when the folder already exists.
			dir.mkdirs();
			// A file already saved under the same name is overwritten, since FileOutputStream
			// truncates it.
			File file = new File(dir, name + ".png");
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Asks the media scanner to index the new file so it shows up in the gallery at once.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sizes a list inside a scroll view to the sum of its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with no constraint gives each row its natural height, whatever the list's
			// own size is.
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Rows plus one divider between each pair: three rows of 50 px with 2 px dividers give 150
		// + 2 × 2 = 154.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	public static String getIMEINo(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			// A null id, as on devices without a phone radio, becomes "".
			return id == null ? "" : id;
		} catch (SecurityException e) {
			// Thrown when the app lacks the phone-state permission; callers then get "" as for a
			// null id.
			return "";
		}
	}
}
