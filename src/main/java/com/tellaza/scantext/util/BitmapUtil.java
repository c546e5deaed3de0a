/*
 * Decodes an image file scaled down by a whole-number factor so that it roughly fits a maximum
 * width and height, reading the bounds first and then the pixels.
 */
package com.tellaza.scantext.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 位图方法集合
 */
public class BitmapUtil {
    /**
     * 高效读取bitmap
     * @param srcPath 读取位置
     * @param maxW 最大宽度
     * @param maxH 最大高度
     * @return 位图
     */
    public static Bitmap decodeFile(String srcPath, int maxW, int maxH) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        /**
         * 最重要的options
         * 加了这个，得到的bitmap是null
         * 只得到宽高等图片信息而已
         * **/

        options.inJustDecodeBounds = true;
        // RGB_565 uses two bytes per pixel and keeps no alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        BitmapFactory.decodeFile(srcPath, options);

        options.inSampleSize = getSimpleSize(options.outWidth, options.outHeight, maxW, maxH);// 获取图片适合的缩放大小
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    private static int getSimpleSize(int oWidth, int oHeight, int maxW, int maxH) {
        int simplesize = 1;

        if (oHeight > maxH || oWidth > maxW) {

            int a = Math.round((float) oHeight / (float) maxH);

            // Picks the smaller rounded ratio: 4000x3000 into 1000x1000 gives round(3.0)=3 and
            // round(4.0)=4, so the sample size is 3.
            simplesize = a < Math.round((float) oWidth / maxW) ? a : Math.round((float) oWidth / (float) maxW);
        }
        return simplesize;

    }
}
