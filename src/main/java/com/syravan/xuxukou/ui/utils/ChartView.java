/*
 * Draws a horizontally growing line chart of temperature (red) and humidity (blue), with one
 * column per DataInfo sample. init() derives the grid once from the screen height: 60 rows, each
 * worth 20 value units, with columns three rows wide. addData appends a sample, widens the minimum
 * width so a surrounding scroll view can scroll, and redraws. onDraw draws the grid and the
 * left-hand labels, then each sample's column line, time label and the segments joining it to the
 * previous sample. onDraw may widen one_x so the time labels fit.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syravan.xuxukou.AppContext;
import com.syravan.xuxukou.model.DataInfo;
import com.syravan.xuxukou.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChartView extends View {

    /**
     * Placeholder sizes; the three-argument constructor replaces them with the real screen metrics
     * before init() uses screenH.
     */
    private int screenH = 1200;
    private int screenW = 900;
    private int statusH = 100;

    /**
     * Left margin in pixels: the vertical axis sits here, and the row labels are right-aligned so
     * they end at it.
     */
    int x1;
    int y;

    int h;

    // 60个数据
    int num;
    int one_y;
    int one_x;

    /**
     * Value units represented by one grid row; values are scaled by one_y / everyone into pixels.
     */
    int everyone;

    List<DataInfo> datainfos = new ArrayList<DataInfo>();
    private Context context;

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenH = ScreenUtils.getScreenHeight(context);
        screenW = ScreenUtils.getScreenWidth(context);
        statusH = ScreenUtils.getStatusHeight(context);
        init();
    }

    public ChartView(Context context) {
        // Chains through the two-argument constructor to the three-argument one, so the screen
        // metrics are read and init() runs for every constructor.
        this(context, null);
    }

    public ChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        x1 = 100;
        y = 100;// 状态栏高度也要算?TODO

        // Leaves a margin of y above and below the grid. With a 1920 px screen, h = 1920 - 200 =
        // 1720.
        h = screenH - y * 2;

        num = 60;

        // Integer division truncates the row height; 1720 / 60 = 28, so the grid ends a little
        // short of the margin.
        one_y = h / num;

        one_x = one_y * 3;
        // Chosen so the top label reads num * everyone = 60 * 20 = 1200, whatever num is.
        everyone = 60 * 20 / num;

    }

    public void addData(DataInfo dataInfo) {
        // Width is set from the size after the add, so it covers every column the data now holds.
        datainfos.add(dataInfo);
        setMinimumWidth(datainfos.size() * one_x + 100);// 根据数据数目调整页面宽度，适配scrollview
        invalidate();
    }

    /**
     * Replaces the list reference and redraws, but unlike addData it leaves the minimum width as
     * it was.
     */
    public void setDatas(List<DataInfo> da) {
        datainfos = da;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setTextSize(20);
        paint.setStrokeWidth(1);
        float text_W;
        // Width of the horizontal lines: exactly one column per sample, so they stop at the last
        // sample's column.
        int w = one_x * datainfos.size();
        int i = 0;
        // The inclusive bound draws num + 1 lines; the labels run from 1200 at the top down to 0
        // at the bottom.
        for (i = 0; i <= num; i++) {
            canvas.drawLine(x1, y + one_y * i, x1 + w, y + one_y * i, paint);
            // The local String shadows the num field, so the row count has to be read through
            // this.num.
            String num = (this.num - i) * everyone + "";
            text_W = paint.measureText(num);
            canvas.drawText(num, x1 - text_W, y + one_y * i, paint);
        }

        // After the loop i is num + 1, so i - 1 makes the vertical axis reach the bottom grid
        // line.
        canvas.drawLine(x1, y, x1, y + one_y * (i - 1), paint);

        // 获得字符高度
        float textHp;

        text_W = paint.measureText("HH:mm:ss");
        // Widening one_x here only affects columns drawn from now on; the horizontal grid above
        // was already drawn with the old width, and the wider one_x persists into later draws.
        // The minimum width is set again for the wider columns, so the next layout fits them all.
        if (one_x < text_W) {
            // 说明文字放不下
            one_x = (int) text_W;
            setMinimumWidth(datainfos.size() * one_x + 100);
        }

        // Baseline of the chart: every value is plotted upward from y + h.
        h = one_y * (i - 1);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(1);
        paint.setTextSize(20);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line height from the font metrics plus 2 px; used to put time labels below the baseline
        // and value labels above their points.
        textHp = (float) (Math.ceil(fm.descent - fm.top) + 2);

        for (i = 0; i < datainfos.size(); i++) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(20);
            paint.setStrokeWidth(1);

            canvas.drawLine(x1 + one_x * (i), y, x1 + one_x * (i), y + h,
                    paint);

            // Time label centred on the column line, using the width measured for "HH:mm:ss"
            // rather than the actual text.
            canvas.drawText(AppContext.DATE_FORMAT_TIME_24
                    .format(AppContext.getDateByLong(datainfos.get(i).getTime())),
                    x1 + one_x * i - text_W / 2, y + h + textHp, paint);

            // 温度曲线用红色
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(5);
            // Segments need two points, so iteration i draws the segment from sample i - 1 to
            // sample i, together with the previous sample's value label.
            if (i > 0) {
                paint.setTextSize(40);
                paint.setStrokeWidth(1);

                // For temperature 25 with one_y 28 and everyone 20, the point sits 25 * 28 / 20 =
                // 35 px above the baseline, and the label sits a further textHp higher.
                canvas.drawText(datainfos.get(i - 1).getTemperature() + "",
                        x1 + one_x * (i - 1),
                        y + h
                                - (float) (datainfos.get(i - 1).getTemperature()
                                * one_y) / everyone - textHp, paint);

                paint.setStrokeWidth(5);
                canvas.drawLine(
                        x1 + one_x * (i - 1),
                        y + h - (float) (datainfos.get(i - 1).getTemperature() * one_y)
                                / everyone,
                        x1 + one_x * (i),
                        y + h - (float) (datainfos.get(i).getTemperature() * one_y)
                                / everyone, paint);

                // Humidity uses the same vertical scale as temperature, but in blue.
                paint.setColor(Color.BLUE);
                paint.setTextSize(40);
                paint.setStrokeWidth(1);

                canvas.drawText(datainfos.get(i - 1).getHumidity() + "", x1
                        + one_x * (i - 1),
                        y + h
                                - (float) (datainfos.get(i - 1).getHumidity() * one_y)
                                / everyone - textHp, paint);

                paint.setStrokeWidth(5);
                canvas.drawLine(x1 + one_x * (i - 1),
                        y + h - (float) (datainfos.get(i - 1).getHumidity() * one_y)
                                / everyone, x1 + one_x * (i),
                        y + h - (float) (datainfos.get(i).getHumidity() * one_y)
                                / everyone, paint);
            }
        }
    }
}
