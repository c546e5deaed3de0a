/*
 * Draws a camera overlay: a dimmed screen with a clear frame centered on the display and corner
 * brackets in the main color. Once a type is chosen, it also draws an outline picture and a hint
 * string along a vertical line to the frame's left. The frame geometry is computed once in the
 * constructor from the display size. It is then shared by onDraw, setType and the getters, which
 * expose it in drawing coordinates. setType picks the outline and hint and redraws. Until it is
 * called mType stays -1 and only the shade and brackets appear.
 */
package com.tellaza.scantext.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.tellaza.scantext.R;
import com.tellaza.scantext.util.UiUtils;

public class CameraTopRectView extends View {


    private static final int TOP_BAR_HEIGHT = 50;
    private static final int BOTTOM_BTN_HEIGHT = 66;
    private static final int LEFT_PADDING = 50;
    private static final int RIGHT_PADDING = 50;
    /**
     * Stroke width of the corner brackets in pixels, since setStrokeWidth takes pixels.
     */
    private static final int LINE_WIDTH = 5;
    private static final String TIPS = "请将身份证放入到方框中";

    public int rectWidth;
    public int rectHeght;
    private int rectLeft;
    private int rectTop;
    private int rectRight;
    private int rectBottom;
    /**
     * Taken from the display, not from the view's measured size, so the frame is centered on the
     * screen rather than on the view.
     */
    private int viewWidth;
    private int viewHeight;
    private Paint wordPaint;
    private int baseline;
    /**
     * Scratch rectangle: it starts as the caption band above the frame, is overwritten by each
     * shaded region in onDraw, and is reset to the band at the end.
     */
    private Rect rect;
    private int panelWidth;
    private int panelHeght;
    private int lineWidht;
    /**
     * Length of each arm of a corner bracket.
     */
    private int lineLen;
    private Paint linePaint;
    private Paint textPaint;

    private Context mContext;
    private Bitmap headBitmap;
    private Bitmap headBackBitmap;
    /**
     * The source rects cover the whole bitmap and the destination rects place it inside the frame,
     * so drawBitmap scales the picture to fit.
     */
    private Rect headRectsrc;
    private Rect headRectDes;
    private Rect headBackRectsrc;
    private Rect headBackRectdes;
    private int mType = -1;

    /**
     * Requires an Activity context; any other Context makes the cast fail with a
     * ClassCastException.
     */
    public CameraTopRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Activity activity = (Activity) context;
        mContext = context;
        WindowManager manage = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        panelWidth = manage.getDefaultDisplay().getWidth();
        panelHeght = manage.getDefaultDisplay().getHeight();
        viewHeight = panelHeght;
        viewWidth = panelWidth;
        // 控制 矩形框在水平方向的居中展示
        rectWidth = viewWidth - UiUtils.dp2px(activity, 100);
        // 矩形高度为宽度的1.7倍
        rectHeght = (int) (rectWidth * 1.7);
        // Example: on a 1080x2340 display where dp2px returns 300, rectWidth is 780 and rectHeght
        // is 1326, so rectTop = 507 and rectLeft = 150, giving right 930 and bottom 1833.
        rectTop = (viewHeight - rectHeght) / 2;
        rectLeft = (viewWidth - rectWidth) / 2;
        rectBottom = rectTop + rectHeght;
        rectRight = rectLeft + rectWidth;

        lineLen = UiUtils.dp2px(12);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(context.getResources().getColor(R.color.main_color));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(LINE_WIDTH); // 线宽
        linePaint.setAlpha(255);
        wordPaint = new Paint();
        //抗锯齿
        wordPaint.setAntiAlias(true);
        wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        wordPaint.setStrokeWidth(3);
        wordPaint.setTextSize(35);
        // Caption band from 80 to 10 pixels above the frame.
        rect = new Rect(rectLeft, rectTop - 80, rectRight, rectTop - 10);
        Paint.FontMetricsInt fontMetrics = wordPaint.getFontMetricsInt();
        // fontMetrics.top is negative, so subtracting it moves the baseline down; the middle term
        // centers the font's full height inside the band.
        baseline = rect.top + (rect.bottom - rect.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;
        wordPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new Paint();
        //抗锯齿
        textPaint.setAntiAlias(true);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(UiUtils.dp2px(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(context.getResources().getColor(R.color.main_color));
        path = new Path();
        path.moveTo(rectLeft-UiUtils.dp2px(25), rectTop + UiUtils.dp2px(12));
        path.lineTo(rectLeft-UiUtils.dp2px(25), rectBottom - UiUtils.dp2px(12));
    }


    /**
     * Only types 1 and 2 load a bitmap and its placement; other values just select a hint in
     * onDraw.
     */
    public void setType(int type) {
        mType = type;
        if (type == 1) {
            headBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.img_outline_photo2);
            int headWidth = headBitmap.getWidth();
            int headHeght = headBitmap.getHeight();
            headRectsrc = new Rect(0, 0, headWidth, headHeght);
            // Integer division runs before the 1.8 factor: with the example frame, 780/5 = 156,
            // and 156*1.8 = 280.8, so left = 430; top = 507 + 442*1.7 = 1258.
            int left = (int) (rectLeft + (rectRight - rectLeft) / 5 * 1.8);
            int top = (int) (rectTop + (rectBottom - rectTop) / 3 * 1.7);
            // Right and bottom scale the absolute frame edges, not the frame size: 930*4/5 = 744
            // and 1833*9/10 = 1649 in the example.
            int right = rectRight * 4 / 5;
            int bottom = rectBottom * 9 / 10;
            headRectDes = new Rect(left, top, right, bottom);
        } else if (type == 2) {
            headBackBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.img_outline_badge2);
            int headBackWidth = headBackBitmap.getWidth();
            int headBackHeght = headBackBitmap.getHeight();
            headBackRectsrc = new Rect(0, 0, headBackWidth, headBackHeght);
            // In the example: left = 150 + 156*3 = 618, top = 507 + 165 = 672, right = 930*7/8 =
            // 813, and bottom = 507 + 348.9, truncated to 855.
            int left = rectLeft + (rectRight - rectLeft) / 5 * 3;
            int top = rectTop + (rectBottom - rectTop) / 8;
            int right = rectRight * 7 / 8;
            int bottom = (int) (rectTop + (rectBottom - rectTop) / 3.8);
            headBackRectdes = new Rect(left, top, right, bottom);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画出扫描框外面的阴影部分，共四个部分
        wordPaint.setColor(Color.TRANSPARENT);//文字下边背景
        canvas.drawRect(rect, wordPaint);
        // Semi-transparent black for the four regions below, above, left of and right of the
        // frame, which together leave only the frame clear.
        wordPaint.setColor(0XA0000000); // 中间镂空
        // viewHeight/2 ± rectHeght/2 matches rectTop and rectBottom to within a pixel of integer
        // rounding.
        rect = new Rect(0, viewHeight / 2 + rectHeght / 2, viewWidth, viewHeight);
        canvas.drawRect(rect, wordPaint);
        rect = new Rect(0, 0, viewWidth, viewHeight / 2 - rectHeght / 2);
        canvas.drawRect(rect, wordPaint);
        rect = new Rect(0, viewHeight / 2 - rectHeght / 2, (viewWidth - rectWidth) / 2, viewHeight
                / 2 + rectHeght / 2);
        canvas.drawRect(rect, wordPaint);
        rect = new Rect(viewWidth - (viewWidth - rectWidth) / 2, viewHeight / 2 - rectHeght / 2,
                viewWidth, viewHeight / 2 + rectHeght / 2);
        canvas.drawRect(rect, wordPaint);
        // Restores rect to the caption band so the next onDraw starts from the same state.
        rect = new Rect(rectLeft, rectTop - 80, rectRight, rectTop - 10);

        wordPaint.setColor(Color.rgb(255,255,255));

        // Eight strokes form an L-shaped bracket at each corner; these four are the top corners.
        canvas.drawLine(rectLeft, rectTop, rectLeft + lineLen, rectTop, linePaint);
        canvas.drawLine(rectRight - lineLen, rectTop, rectRight, rectTop, linePaint);
        canvas.drawLine(rectLeft, rectTop, rectLeft, rectTop + lineLen, linePaint);
        canvas.drawLine(rectRight, rectTop, rectRight, rectTop + lineLen, linePaint);

        canvas.drawLine(rectLeft, rectBottom, rectLeft + lineLen, rectBottom, linePaint);
        canvas.drawLine(rectRight - lineLen, rectBottom, rectRight, rectBottom, linePaint);
        canvas.drawLine(rectLeft, rectBottom - lineLen, rectLeft, rectBottom, linePaint);
        canvas.drawLine(rectRight, rectBottom - lineLen, rectRight, rectBottom, linePaint);


        // The bitmap and rects used here are set by setType together with the same mType value.
        if (mType == 1) {//头像页面
            canvas.drawBitmap(headBitmap, headRectsrc, headRectDes, linePaint);
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip1),path,0,0,textPaint);
        } else if (mType == 2) {//国徽页面
            canvas.drawBitmap(headBackBitmap, headBackRectsrc, headBackRectdes, linePaint);
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip2),path,0,0,textPaint);
        } else if (mType == 3) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip3),path,0,0,textPaint);
        } else if (mType == 4) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip4),path,0,0,textPaint);
        } else if (mType == 5) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip5),path,0,0,textPaint);
        } else if (mType == 6) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip6),path,0,0,textPaint);
        } else if (mType == 7) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip7),path,0,0,textPaint);
        } else if (mType == 8) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip8),path,0,0,textPaint);
        } else if (mType == 9) {
            canvas.drawTextOnPath(getContext().getString(R.string.sdcard_tip9),path,0,0,textPaint);
        }
    }

    public int getRectLeft() {
        return rectLeft;
    }

    public int getRectTop() {
        return rectTop;
    }

    public int getRectRight() {
        return rectRight;
    }

    public int getRectBottom() {
        return rectBottom;
    }

    /**
     * This is the display size read in the constructor, not the view's laid-out size.
     */
    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    Path path;

}
