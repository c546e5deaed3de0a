/*
 * Pins the exact outputs of the app's helper classes, one test per class. The tests cover hashing
 * and signed query building for translation, a byte-to-letter encoding and JSON wrapping, phone
 * masking and colour parsing, where saved bitmaps land and how files are read back, and subsampled
 * decoding. They also cover token refresh, preference getters on mismatched types and turning
 * pictures into a PDF. Files are written under target/util.
 */
package com.tellaza.scantext.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.itextpdf.text.pdf.PdfReader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The public utilities, each held to what its comments say.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilTest {

    /**
     * Writes a solid blue JPEG of the given size; mkdirs lets whichever test runs first create
     * target/util.
     */
    private static File jpeg(String name, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File("target/util", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void baiduUtilEncodesQueryAndSignsRawText() throws Exception {
        // Fixed digests pin the output form, 32 lowercase hex digits, and, for the Chinese input,
        // how non-ASCII text becomes bytes before hashing.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", BaiduUtil.Md5(""));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", BaiduUtil.Md5("中文"));

        String text = "hello world\n中文\n";
        String params = BaiduUtil.getTransParam(text, "en");
        // The text must be percent-encoded, since a raw space or line break cannot stand in a URL.
        assertFalse(params.contains(" ") || params.contains("\n"));
        URL url = new URL("https://fanyi-api.baidu.com/api/trans/vip/translate?" + params);
        Uri uri = Uri.parse(url.toString());
        assertEquals(text, uri.getQueryParameter("q"));
        assertEquals("auto", uri.getQueryParameter("from"));
        assertEquals("en", uri.getQueryParameter("to"));
        String appid = uri.getQueryParameter("appid");
        String salt = uri.getQueryParameter("salt");
        // appid and salt are read back from the query, so the sign is checked over the raw text
        // whatever values getTransParam chose.
        assertEquals(BaiduUtil.Md5(appid + text + salt + "YOUR_SECRET_KEY"), uri.getQueryParameter("sign"));
    }

    @Test
    public void aesUtilNibbleEncodingAndWrapper() throws Exception {
        byte[] bytes = {0x3F, 0, (byte) 0xF0, (byte) 0x80, -1, 0x7F};
        // Each byte becomes two letters, 'a' plus its high nibble and then 'a' plus its low
        // nibble, read unsigned: 0x3F gives d and p, and -1 gives pp.
        assertEquals("dpaapaiapphp", AESUtil.encodeBytes(bytes));
        assertArrayEquals(bytes, AESUtil.decodeBytes("dpaapaiapphp"));

        // The quote must survive as JSON escaping, in an object whose one member, key, holds the
        // content unchanged.
        JSONObject json = new JSONObject(AESUtil.contentWarp("abc\"d", "key"));
        assertEquals(1, json.length());
        assertEquals("abc\"d", json.getString("key"));
    }

    @Test
    public void uiUtilsMixPhoneAndHexColor() {
        // Only an 11-character number is masked, keeping the first three and last four characters;
        // 10 characters or none give an empty string, and null throws.
        assertEquals("138****5678", UiUtils.mixPhone("13812345678"));
        assertEquals("", UiUtils.mixPhone("1381234567"));
        assertEquals("", UiUtils.mixPhone(""));
        assertThrows(NullPointerException.class, () -> UiUtils.mixPhone(null));
        // Eight digits are read as AARRGGBB; Color.TRANSPARENT is 0, so the six-digit case expects
        // 0x00FFFFFF.
        assertEquals(0x80FF0000, UiUtils.HextoColor("#80ff0000"));
        assertEquals(Color.TRANSPARENT | 0x00FFFFFF, UiUtils.HextoColor("#ff0000"));
    }

    @Test
    public void fileUtilSavesWhereItSaysAndReadsBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        String[] paths = {
                FileUtil.saveBitmap("a.jpg", bm, context),
                FileUtil.saveBitmap("d/", "b.jpg", bm, context),
                FileUtil.saveBitmap("target/util/dir/", "c.jpg", bm)};
        // The first overload saves in images under the app's files directory, the second under the
        // relative path sdcard/baiduScanTemp/scan/ plus the folder, and the third at the folder
        // plus the name as given; the loop below decodes each one to prove a picture is there.
        assertEquals(context.getFilesDir() + "/images/a.jpg", paths[0]);
        assertEquals("sdcard/baiduScanTemp/scan/d/b.jpg", paths[1]);
        assertEquals("target/util/dir/c.jpg", paths[2]);
        for (String path : paths) {
            assertEquals(40, BitmapFactory.decodeFile(path).getWidth());
        }

        // more than one 10240-byte read of multi-byte text
        StringBuilder text = new StringBuilder();
        // With UTF-8 each group is 7 bytes, 28000 in all; the 20480-byte mark falls two bytes into
        // a 字, so text decoded chunk by chunk would not match.
        for (int i = 0; i < 4000; i++) {
            text.append("文字a");
        }
        File file = new File("target/util/text.txt");
        Files.write(file.toPath(), text.toString().getBytes());
        assertEquals(text.toString(), FileUtil.readFileAsString(file.getPath()));
        assertArrayEquals(text.toString().getBytes(), FileUtil.readFileByBytes(file.getPath()));
        // A missing file raises FileNotFoundException from both readers rather than giving null or
        // empty.
        assertThrows(FileNotFoundException.class, () -> FileUtil.readFileAsString("target/util/none"));
        assertThrows(FileNotFoundException.class, () -> FileUtil.readFileByBytes("target/util/none"));
    }

    @Test
    public void bitmapUtilSubSamplesByTheSmallerRatio() throws Exception {
        String path = jpeg("big.jpg", 2000, 1000).getPath();
        // round(1000/500) = 2 against round(2000/500) = 4: the smaller, 2
        Bitmap small = BitmapUtil.decodeFile(path, 500, 500);
        // The smaller factor keeps both sides at or above the request: 1000 and 500 against 500
        // each.
        assertEquals(1000, small.getWidth());
        assertEquals(500, small.getHeight());
        // round(1000/4000) = 0, taken as 1
        assertEquals(2000, BitmapUtil.decodeFile(path, 1000, 4000).getWidth());
    }

    @Test
    public void tokenHolderRefusesReplyWithoutToken() throws Exception {
        TokenHolder empty = new TokenHolder("", "");
        // the cloud answers an error (HTTP 200) without access_token
        assertTrue(assertThrows(DemoException.class, empty::refresh).getMessage().startsWith("access_token not obtained"));
        assertNull(empty.getToken());

        TokenHolder holder = new TokenHolder("ak", "sk");
        holder.refresh();
        assertFalse(holder.getToken().isEmpty());
        // Were the expiry in seconds, it would fall far below currentTimeMillis, so this also
        // proves it is in milliseconds.
        assertTrue(holder.getExpiresAt() > System.currentTimeMillis());
    }

    @Test
    public void saveUtilsGettersOnKeyOfAnotherType() {
        SaveUtils.putPreferences("s", "text");
        SaveUtils.putPreferences("b", true);
        // A key of another type yields the default, where plain SharedPreferences getters throw
        // ClassCastException; a matching type still reads the stored value, as the last line
        // shows.
        assertTrue(SaveUtils.getPreferences("s", true));
        assertEquals(7, SaveUtils.getPreferences("s", 7));
        assertEquals(7L, SaveUtils.getPreferences("s", 7L));
        assertEquals(0.5f, SaveUtils.getPreferences("s", 0.5f), 0f);
        assertEquals("def", SaveUtils.getPreferences("b", "def"));
        assertNull(SaveUtils.getPreferences("b", (java.util.Set<String>) null));
        assertEquals("text", SaveUtils.getPreferences("s", "def"));
    }

    @Test
    public void shareUtilPdfHasOnePagePerPicture() throws Exception {
        String[] urls = {
                jpeg("p1.jpg", 600, 800).toURI().toURL().toString(),
                jpeg("p2.jpg", 800, 300).toURI().toURL().toString()};
        File pdf = new File("target/util/pictures.pdf");
        // The pictures go in as file: URLs, and iText's own reader counts the pages of the result.
        ShareUitl.instance().imgTransformPdf(urls, pdf.getPath());
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(2, reader.getNumberOfPages());
        reader.close();
    }
}
