package com.tellaza.scantext.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 保存截取之后的图片
     *
     * @param picName 文件名
     * @param bm      图片
     * @return 目录
     */
    public static String saveBitmap(String picName, Bitmap bm, Context context) {

        // Files go under the app's internal files directory in images/. Saving again with the same
        // name overwrites the earlier file.
        Log.d("Save Bitmap", "Ready to save picture");
        //保存的路径
        String targetPath = context.getFilesDir() + "/images/";
        //Save it to the specified folder
        Log.d("Save Bitmap", "Save Path=" + targetPath);
        //Determine whether the target path exists or not, and directly create this multi-level directory
        if (fileIsExist(targetPath)) {
            File picFile = new File(targetPath, picName);
            try {
                FileOutputStream out = new FileOutputStream(picFile);
                // JPEG at quality 80. The bitmap is not recycled here and stays owned by the
                // caller.
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                // Returns the full path. Failure returns "", so callers must check for it.
                return targetPath + picName;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        }
        return "";
    }


    public static String saveBitmap(String dirName, String picName, Bitmap bm, Context context) {

        // Same as the overload above, but under a relative path built from dirName.
        Log.d("Save Bitmap", "Ready to save picture");
        //保存的路径
        String targetPath = "sdcard/baiduScanTemp/scan/" + dirName;
        //Determine whether the target path exists or not, and directly create this multi-level directory
        if (fileIsExist(targetPath)) {
            File picFile = new File(targetPath, picName);
            try {
                FileOutputStream out = new FileOutputStream(picFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                //Save it to the specified folder
                Log.d("Save Bitmap", "Save Path=" + dirName + picName);
                return targetPath + picName;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        }
        return "";
    }


    /**
     * targetPath must end with a separator for the returned path to match the file written, e.g.
     * "/x/images/" + "a.jpg".
     */
    public static String saveBitmap(String targetPath, String picName, Bitmap bm) {

        Log.d("Save Bitmap", "Ready to save picture");
        //Save it to the specified folder
        Log.d("Save Bitmap", "Save Path=" + targetPath);
        //Determine whether the target path exists or not, and directly create this multi-level directory
        if (fileIsExist(targetPath)) {
            File picFile = new File(targetPath, picName);
            try {
                FileOutputStream out = new FileOutputStream(picFile);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
                return targetPath + picName;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Log.d("Save Bitmap", "TargetPath isn't exist");
        }
        return "";
    }

    /**
     * 判断文件路径是否存在,如果不存在，则创建
     */
    static boolean fileIsExist(String fileName) {
        // Also returns true when a plain file, not a directory, already has this name.
        File file = new File(fileName);
        if (file.exists()) {
            return true;
        } else {
            //Create this multi-level directory
            return file.mkdirs();
        }

    }

    /**
     * 读取文件
     *
     * @throws IOException if file not found, or file to large
     */
    public static String readFileAsString(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) throw new FileNotFoundException(filePath);
        // Rejects files over 1 GiB (1,073,741,824 bytes), which keeps the int cast below in range.
        if (file.length() > 1024 * 1024 * 1024) throw new IOException("File is too large");
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) (file.length()));
        // Open file
        FileInputStream fInputStream = new FileInputStream(filePath);
        byte[] buffer = new byte[10240];
        while (true) {
            // read the file
            int len = fInputStream.read(buffer);
            // A read of -1 at end of file, or of 0, ends the loop.
            if (len > 0) {
                bos.write(buffer, 0, len);
            } else {
                break;
            }
        }
        fInputStream.close();
        // Bytes are decoded with the platform default charset, all at once, so a multi-byte
        // character cut at a read boundary stays whole.
        return bos.toString();
    }

    /**
     * 读取文件到字节数组
     */
    public static byte[] readFileByBytes(String fileName) throws IOException {
        File file = new File(fileName);
        if (!file.exists()) throw new FileNotFoundException(fileName);

        // The initial capacity comes from the file length; the buffer still grows if the file is
        // longer.
        ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
        BufferedInputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int bufSize = 1024;
            byte[] buffer = new byte[bufSize];
            int len1;
            while (-1 != (len1 = in.read(buffer, 0, bufSize))) {
                bos.write(buffer, 0, len1);
            }
            return bos.toByteArray();
        } finally {
            // The stream is closed whether reading succeeds or throws. A close error is only
            // logged, not rethrown.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bos.close();
        }
    }
}
