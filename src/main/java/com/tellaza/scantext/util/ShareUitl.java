/*
 * Writes given text to a file in one of three formats inside the fixed folder
 * sdcard/baiduScanTemp/新文档/: PDF, a Word .doc filled from an asset template, or plain text. When a
 * file is written, it tells a registered listener the type and path. It also lays out a list of
 * images in a PDF, one A4 page each. The class is used through a lazily created shared instance,
 * and setListener should be called on it before textshare so that success is reported. Errors are
 * printed and swallowed, and the listener is not called.
 */
package com.tellaza.scantext.util;

import android.content.Context;
import android.util.Log;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Range;

public class ShareUitl {
    /**
     * Type codes passed to textshare; any other value writes nothing.
     */
    public static int SHARE_TYPE_PDF = 1;
    public static int SHARE_TYPE_TEXT = 2;
    public static int SHARE_TYPE_WORD = 3;

    public static ShareUitl instance;
    /**
     * Receives the format code and file path after each successful write; while it is null,
     * results go unreported.
     */
    private ShareSuccListener listener;

    public static ShareUitl instance() {
        if (instance == null) instance = new ShareUitl();
        return instance;
    }

    public void setListener(ShareSuccListener listener) {
        this.listener = listener;
    }

    /**
     * 文档分享的方式
     *
     * @param content  文档的内容
     * @param fileName 文件名
     * @param type     类型 分享为pdf还是文档
     */
    public void textshare(Context context, String content, String fileName, int type) {
        // If FileUtil.fileIsExist reports the output folder missing, the method returns at once
        // and nothing is written or reported.
        if (!FileUtil.fileIsExist("sdcard/baiduScanTemp/新文档/")) return;
        if (type == SHARE_TYPE_PDF) {
            try {
                //设置输出的存放路径
                String path = "sdcard/baiduScanTemp/新文档/" + fileName + ".pdf";
                File mFile = new File(path);
                // Any earlier file with the same name is replaced, so sharing "note" twice as PDF
                // leaves one note.pdf holding the newer text.
                if (mFile.exists()) mFile.delete();
                mFile.createNewFile();

                //实例化Document对象
                Document document = new Document();
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
                document.open();

                //写入数据
                Paragraph paragraph = new Paragraph(content, setChineseFont());

                document.add(paragraph);
                // Empty text adds nothing to the page; it still counts, as a PDF needs a page.
                writer.setPageEmpty(false);
                document.close();
                if (listener != null) listener.shareSucc(type, path);
                Log.d("OK", "done");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == SHARE_TYPE_WORD) {
            try {
                String path = "sdcard/baiduScanTemp/新文档/" + fileName + ".doc";
                File mFile = new File(path);
                if (mFile.exists()) mFile.delete();
                mFile.createNewFile();
                // The asset temp.doc is a template whose literal word "content" is replaced by the
                // text, so the template must contain that word for the text to appear.
                InputStream is = context.getResources().getAssets().open("temp.doc");
                HWPFDocument doc = new HWPFDocument(is);
                //取出文档的Range对象
                Range rang = doc.getRange();
                //替换word模板中的content为内容
                rang.replaceText("content", content);
                OutputStream os = new FileOutputStream(path);
                //写出文档
                doc.write(os);
                //关闭输入流
                is.close();
                //关闭输出流
                os.close();

                if (listener != null) listener.shareSucc(type, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == SHARE_TYPE_TEXT) {
            String path = "sdcard/baiduScanTemp/新文档/" + fileName + ".txt";
            File mFile = new File(path);
            if (mFile.exists()) mFile.delete();
            try {
                mFile.createNewFile();
                // Mode "rwd" writes each change through to storage, and the seek goes to offset 0
                // because the file was just created empty.
                RandomAccessFile fs = new RandomAccessFile(mFile, "rwd");
                fs.seek(mFile.length());
                // getBytes() encodes the text with the platform default charset.
                fs.write(content.getBytes());
                fs.close();
                if (listener != null) listener.shareSucc(type, path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a 12-point font from STSong-Light with the UniGB-UCS2-H encoding, not embedded, so
     * Chinese text renders in the PDF. Returns null if the font cannot be created.
     */
    public Font setChineseFont() {
        Font fontChinese = null;
        try {

            BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
            fontChinese = new Font(bfChinese, 12, Font.NORMAL);
            return fontChinese;
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void imgTransformPdf(String[] imgurls, String file) {
        Document document = new Document(PageSize.A4, 0, 0, 0, 0);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            for (int i = 0; i < imgurls.length; i++) {
                //Image成像的意思
                Image image = Image.getInstance(new URL(imgurls[i]));
                image.scaleToFit(new Rectangle(PageSize.A4));    // 大小
                document.add(image);
                document.newPage();//添加一个新的页面
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            document.close();
        }
    }


    public interface ShareSuccListener {
        public void shareSucc(int type, String path);
    }
}
