/*
 * Landing screen with two square icons. One opens the tabbed reload screen; the other launches a
 * separate shopping app, or offers its store page when that app is not installed. Icon size is
 * derived from the screen width at creation, and the back key is intercepted to ask before
 * finishing.
 */
package com.pelneno.mobilereload.mymaxis;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneno.mobilereload.maxistopup.R;

public class MainPageActivity extends BaseActivity {

    int height, width;
    ImageView imageViewMyItalk, imageViewOnlineShopping;
    TextView landingBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page);

        // Screen width drives the icon size. Each icon is width/4 pixels square, so a
        // 1080-pixel-wide screen gives 270 by 270.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        imageViewMyItalk = (ImageView) findViewById(R.id.imageViewMyMaxis);
        imageViewOnlineShopping = (ImageView) findViewById(R.id.imageViewOnlineShopping);
        landingBottom = (TextView) findViewById(R.id.btmTitle);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                width / 4, width / 4);
        rlp.gravity = Gravity.CENTER;
        // The same LayoutParams object is set on both icons, so they share one size and centre
        // gravity.
        imageViewMyItalk.setLayoutParams(rlp);
        imageViewOnlineShopping.setLayoutParams(rlp);
        String imanString1 = getResources().getString(R.string.LANDING_BOTTOM);
        String imanString2 = getResources().getString(R.string.LANDING_BOTTOM2);
        // The bottom text joins the two string resources and a careline line, separated by the
        // platform line separator.
        landingBottom.setText(imanString1 + System.getProperty("line.separator") + imanString2 + System.getProperty("line.separator") + "Careline: +60300000000");
        imageViewMyItalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainPageActivity.this, MainTabActivity.class);
                // CLEAR_TOP reuses an existing MainTabActivity in this task, closing anything
                // above it, rather than stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        imageViewOnlineShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and that null selects the store-offer branch.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.pelneno.ikwholesalev2");
                if (intent != null) {
                    // We found the activity now start the activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Offer to open the store page of the app
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainPageActivity.this);
                    builder.setMessage("Would you like to download SHOP.EXAMPLE from Playstore?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    Intent in = new Intent(Intent.ACTION_VIEW);
                                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The market scheme asks a store app to open the details page
                                    // for that package id.
                                    in.setData(Uri.parse("market://details?id=com.pelneno.ikwholesalev2"));
                                    startActivity(in);

                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

            }
        });

    }

    @Override
    public void onBackPressed() {
        exitByBackKey();

    }

    protected void exitByBackKey() {

        // Yes finishes this activity and No only dismisses the dialog. Tapping outside cannot
        // cancel it.
        AlertDialog alertbox = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage("Are you sure you want to leave the application")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                })
                .show();

    }
}
