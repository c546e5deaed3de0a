package com.tellaza.scantext.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeUitl {

    /**
     * For example "2024-05-01 10.30.15". Used as a file name too, so it holds no ':' or '/'.
     */
    public static String generateTime1(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.CHINA);
        return format.format(new Date(time));
    }
}
