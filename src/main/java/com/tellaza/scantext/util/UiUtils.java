/*
 * Converts between dp, sp and pixels using the display density, sets a view background in a
 * version-aware way, parses a checked color string and masks phone numbers. The overloads without
 * a Context read the display metrics from App.instance().
 */
package com.tellaza.scantext.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.tellaza.scantext.App;

import java.util.regex.Pattern;

public class UiUtils {


    /**
     * Adding 0.5 before the int cast rounds to the nearest value for positive inputs: 10 dp at
     * density 2.75 is 27.5 + 0.5, giving 28 px.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(float dpValue) {
        float scale = App.instance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        float scale = App.instance().getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp转px
     */
    public static float sp2px(Context context, int spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                context.getResources().getDisplayMetrics());
    }

    public static float sp2px(int spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                App.instance().getResources().getDisplayMetrics());
    }

    public static void setBackgroundOfVersion(View view, Context context, int id) {
        // setBackground exists from API 16, so older devices need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(context.getResources().getDrawable(id));
        } else {
            view.setBackgroundDrawable(context.getResources().getDrawable(id));
        }
    }


    /**
     * Only #AARRGGBB with eight hex digits is accepted; anything else, including six-digit
     * #ff0000, becomes fully transparent white.
     */
    public static int HextoColor(String rgb) {
        boolean result = Pattern.matches("#[a-f0-9A-F]{8}", rgb);
        if (!result) rgb = "#00ffffff";
        return Color.parseColor(rgb);
    }

    /**
     * Keeps the first three and last four characters of an 11-character number, so 13812345678
     * becomes 138****5678. Other lengths give an empty string, and null input throws.
     */
    public static String mixPhone(String mobilePhone) {
        return (!"".equals(mobilePhone)) && (mobilePhone.length() == 11) ? mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(7) : "";
    }
}
