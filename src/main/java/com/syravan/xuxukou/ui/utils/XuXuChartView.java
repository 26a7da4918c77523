/*
 * Draws a line chart of integer values against string x-axis labels on a fixed 0 to max_y scale
 * split into num_y rows. Callers supply the values through setDatas, which redraws, and the labels
 * through setXData, which does not, so labels must be set first and must cover every value index.
 * onDraw recomputes all geometry from the canvas size on each pass, then draws the frame and grid,
 * the columns with their labels, segments and values, and finally the point markers.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.syravan.xuxukou.R;
import com.syravan.xuxukou.utils.ScreenUtils;
import com.syravan.xuxukou.utils.WidgetUtil;

/**
 * 折线图
 */
public class XuXuChartView extends View {
    /**
     * Filled from ScreenUtils in the three-argument constructor, which the other two constructors
     * delegate to.
     */
    private int screenW = 900;
    private int screenH = 1200;

    private int statusH = 100;

    int text_size = 40;

    int x1;// original
    int y;
    /**
     * Top of the value scale; with max_y 30 and num_y 30 each row is worth everyone = 1 unit.
     */
    int max_y = 30;
    int num_y = 30;
    int h;
    int one_y;
    /**
     * Column width; zero means not yet computed, so the first onDraw sets it to a seventh of the
     * canvas width and later draws keep it.
     */
    int one_x = 0;
    int r = 10;
    int w;
    int[] data;
    String[] xdata;
    int everyone;

    int green = Color.parseColor("#4DBA7A");

    private Context context;

    public XuXuChartView(Context context) {
        this(context, null);
    }

    public XuXuChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XuXuChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenH = ScreenUtils.getScreenHeight(context);
        screenW = ScreenUtils.getScreenWidth(context);
        statusH = ScreenUtils.getStatusHeight(context);
    }

    /**
     * Also derives one_y, h and everyone, using whatever h holds at the time of the call.
     */
    private void init() {
        Log.d("lx", "init");
        x1 = 100;
        y = 100;

        Log.d("lx", "init h:" + h);
        // num_y must be non-zero here and in onDraw, since both divide by it.
        one_y = h / num_y;
        h = num_y * one_y;
        everyone = max_y / num_y;
        Log.d("lx", "init h:" + h);
    }

    public void set(int max_y, int num){

    }

    public void setDatas(int[] data) {
        this.data = data;
        invalidate();
    }

    public void setXData(String[] xdata) {
        this.xdata = xdata;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        r = WidgetUtil.Dp2Px(context, 4);
        x1 = WidgetUtil.Dp2Px(context, 35);
        y = WidgetUtil.Dp2Px(context, 40);
        // Drawing height is the canvas height minus a top and bottom margin of y each.
        h = canvas.getHeight() - y * 2;
        w = canvas.getWidth();
        if (one_x == 0) {
            one_x = w / 7;
        }
        Log.d("lx", "h:" + canvas.getHeight() + " w:" + canvas.getWidth());
        // Rounds h down to a whole number of rows: h 610 with 30 rows gives one_y 20 and h 600, so
        // the bottom grid line lands exactly at y + h.
        one_y = h / num_y;
        h = num_y * one_y;
        // Integer division, so max_y below num_y makes everyone zero and every point's height
        // divides by zero.
        everyone = max_y / num_y;

        text_size = WidgetUtil.sp2px(context, 13);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.LTGRAY);
        paint.setTextSize(text_size);
        paint.setStrokeWidth(1);
        // Columns are widened to fit a label of the "MM-dd" pattern, and that same width centres
        // each x label below.
        float textW = getTextW(paint, "MM-dd");
        if (one_x < textW) {
            one_x = (int) textW;
        }
        Log.d("lx", "one_x:" + one_x + " one_y:" + one_y);

        // Asks for the full chart width, all columns plus both side margins, which may exceed the
        // visible canvas.
        setMinimumWidth(one_x * data.length + x1 * 2);

        /**draw frame */
        // left up
        String t = getResources().getString(R.string.times);
        float t_w = getTextW(paint, t);
        float t_h = getTextH(paint);
        canvas.drawText(t, x1 - t_w / 2, y - t_h, paint);

        int j = 0;
        // Horizontal lines span only the data columns, so an empty array leaves zero-length grid
        // lines.
        int rw = one_x * data.length;
        for (j = 0; j <= num_y; j++) {
            /**每5格一条横线和刻度*/
            if (j % 5 == 0) {
                // Every fifth row gets a line and a scale label, counting down from the top: with
                // 30 rows, j 0 is labelled 30 and j 30 is labelled 0.
                canvas.drawLine(x1, y + one_y * j, x1 + rw, y + one_y * j, paint);
                String text = "" + (num_y - j) * everyone;
                float text_W = getTextW(paint, text);
                float text_H = getTextH(paint);
                // left
                canvas.drawText(text, x1 - text_W - 2, y + one_y * j, paint);
            }
        }
        // The loop exits with j at num_y + 1, so stepping back puts the bottom, left and right
        // edges at row num_y.
        j--;
        /*bottom*/
        canvas.drawLine(x1, y + one_y * j, x1 + rw, y + one_y * j, paint);
        // left
        canvas.drawLine(x1, y, x1, y + one_y * j, paint);
        // right
        canvas.drawLine(x1 + rw, y, x1 + rw, y + one_y * j, paint);
        // left bottom
        String tt = getResources().getString(R.string.during_time);
        float tt_w = getTextW(paint, tt);
        float tt_h = getTextH(paint);
        canvas.drawText(tt, x1 - tt_w, y + one_y * j + tt_h, paint);

        /**vertical lines, dates, polyline and values*/
        int i = 0;
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(1);
        paint.setTextSize(text_size);
        float textHp = getTextH(paint);
        for (i = 0; i < data.length; i++) {
            paint.setColor(Color.LTGRAY);
            paint.setTextSize(text_size);
            paint.setStrokeWidth(1);
            canvas.drawLine(x1 + one_x * i, y, x1 + one_x * i, y + h, paint);
            // Column i spans x1 + one_x * i to one column further right, and its label and point
            // sit at the centre.
            canvas.drawText(xdata[i], x1 + one_x * i - textW / 2 + one_x / 2.0F,
                    y + h + textHp, paint);

            paint.setColor(green);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(5);

            // Each pass from the second column on draws the value label of the previous point
            // (skipped when zero) and the segment from that point to the current one.
            if (i > 0) {
                paint.setTextSize(text_size);
                paint.setStrokeWidth(1);
                String text = data[i - 1] + "";
                float text_W = getTextW(paint, text);
                if (data[i - 1] != 0)
                    canvas.drawText(text, x1 + one_x * (i - 1) - text_W / 2 + one_x / 2.0F,
                            y + h - (float) (data[i - 1] * one_y) / everyone - textHp / 2, paint);
                paint.setStrokeWidth(5);
                // A value v sits v * one_y / everyone pixels above the bottom line: with one_y 20
                // and everyone 1, v 10 is 200 pixels up.
                canvas.drawLine(x1 + one_x * (i - 1) + one_x / 2.0F, y + h - (float) (data[i - 1] * one_y) / everyone,
                        x1 + one_x * i + one_x / 2.0F, y + h - (float) (data[i] * one_y) / everyone,
                        paint);
            }
            // The last point has no following pass to label it, so its value is drawn here,
            // starting at the column centre.
            if (i == data.length - 1 && data[i] != 0) {
                canvas.drawText(data[i] + "", x1 + one_x * (i) + one_x / 2.0F,
                        y + h - (float) (data[i] * one_y) / everyone - textHp / 2, paint);
            }
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Markers are drawn in a second pass so every circle lies on top of all segments; each has
        // a white centre a third of its radius.
        for (i = 0; i < data.length; i++) {
            paint.setColor(green);
            canvas.drawCircle(x1 + one_x * i + one_x / 2.0F, y + h - (float) (data[i] * one_y) / everyone, r, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x1 + one_x * i + one_x / 2.0F, y + h - (float) (data[i] * one_y) / everyone, r / 3, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * EXACTLY takes the spec size; otherwise the suggested minimum plus padding, which AT_MOST
     * then raises to the spec size for width or caps at it for height.
     */
    private int measure(int measureSpec, boolean isWidth) {
        int result = 0;
        // Decode the measurement specifications.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight()
                : getPaddingTop() + getPaddingBottom();
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            result = (isWidth) ? getSuggestedMinimumWidth()
                    : getSuggestedMinimumHeight();
            result += padding;
            if (specMode == MeasureSpec.AT_MOST) {
                if (isWidth)
                    result = Math.max(result, specSize);
                else
                    result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private float getTextH(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height from the top of the font to its descent, rounded up, with 2 pixels added.
        return (float) Math.ceil(fm.descent - fm.top) + 2;
    }

    private float getTextW(Paint paint, String text) {
        return paint.measureText(text);
    }
}
