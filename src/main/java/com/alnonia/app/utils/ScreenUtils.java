/*
 * Display and device helpers: screen size reads, dp to pixel conversion, proportional scaling
 * against a 720 by 1280 reference layout, a connectivity check, and activity launching that
 * reports failure instead of throwing.
 */
package com.alnonia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtils {

    public static int getScreenWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
    }
    public static int getScreenHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    public static int dpToPx(Context context, float dp) {
        return dpToPxWithMetrics(context.getResources().getDisplayMetrics(), dp);
    }


    /**
     * applyDimension multiplies dp by the screen density and Math.round rounds to the nearest
     * pixel, so 10 dp at density 1.5 gives 15.
     */
    public static int dpToPxWithMetrics(DisplayMetrics metrics, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics));
    }

    public static boolean isNetworkAvailable(Context context) {

        if (context != null) {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (conManager != null) {
                NetworkInfo network = null;
                boolean available;
                // When there is no active network, getActiveNetworkInfo returns null and the
                // resulting exception is caught, so the result is false.
                try {
                    network = conManager.getActiveNetworkInfo();
                    available = network.isAvailable() && network.isConnected();
                } catch (Exception e) {
                    available = false;
                }
                return available;
            }
        }
        return false;
    }
    public static int scaleWidth(int source,int screenWidth){

        float baseWidth = 720;//基准宽
        // On a 1080-pixel screen the scale is 1.5, so source 100 becomes 150; the int cast
        // truncates any fraction.
        float rootScale =screenWidth/baseWidth;

        return (int) (source*rootScale);
    }
    public static int scaleHeight(int source,int screenHeight){

        float baseHeight =1280;//基准高
        float rootScale =screenHeight/baseHeight;

        return (int) (source*rootScale);
    }

    /**
     * Width is scaled from the 720 baseline and height follows the screen's aspect ratio, so on
     * 1080 by 1920, source 360 gives width 540 and height 960. The view must already hold
     * MarginLayoutParams, and its own params object is changed in place and returned.
     */
    public static ViewGroup.MarginLayoutParams setViewAspectSize(View view, int sourceWidth,int screenWidth,int screenHeight){

        float aspect = (float)screenWidth/screenHeight;

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        params.width = scaleWidth(sourceWidth,screenWidth);
        params.height = (int) (params.width/aspect);

        return params;
    }


    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivitySafely(context, intent, null);
    }


    /**
     * A non-activity context needs NEW_TASK to start an activity. CLEAR_TOP is always added, and
     * any throwable, such as no matching activity, yields false.
     */
    public static boolean startActivitySafely(Context context, Intent intent, @Nullable Bundle options) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        try {
            ActivityCompat.startActivity(context, intent, options);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}
