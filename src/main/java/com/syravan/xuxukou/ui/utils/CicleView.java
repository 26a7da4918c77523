/*
 * Draws a circular avatar: a thick light-grey ring, a thin coloured ring on its inner edge, and a
 * picture clipped to the inner disc. The ring colour and fallback picture resource are set from
 * outside, and each change triggers a redraw. Every onDraw recomputes the centre and radii from
 * the canvas size and stores them in fields. onTouchEvent uses those stored fields, so touch
 * handling depends on at least one draw having happened.
 */
package com.syravan.xuxukou.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.syravan.xuxukou.R;
import com.syravan.xuxukou.utils.ExternalStorageUtil;
import com.syravan.xuxukou.utils.WidgetUtil;

public class CicleView extends View {
	/**
	 * Ring colour presets for setRingColor; BLUE is the default.
	 */
	public static final int RED = Color.parseColor("#FF0000");
	public static final int BLUE = Color.parseColor("#00CCFF");
	public static final int ORANGE = Color.parseColor("#FF6600");
	Paint paint;

	float lineW = 50;
	float x;
	float y;
	float r;
	float r2;
	RectF area;
	RectF area2;

	int screenW;

	int color = BLUE;
	/**
	 * Fallback picture resource, used when no picture is found in external storage.
	 */
	int img_id = R.drawable.baby;
	Bitmap bitmap = null;
	private Context context;

	public CicleView(Context context) {
		this(context, null);
	}

	public CicleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CicleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void setRingColor(int color) {
		this.color = color;

		invalidate();
	}

	public void setImageResourceId(int img_id) {
		this.img_id = img_id;

		invalidate();
	}

	public void setBitmap(Bitmap b) {
		// The argument b is stored and a redraw is scheduled; onDraw still decodes its own picture
		// on each draw.
		bitmap = b;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The switch only logs; the outcome is decided by the inner-circle test below.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.d("lx", "onTouchEvent ACTION_DOWN");
			break;
		case MotionEvent.ACTION_UP:
			Log.d("lx", "onTouchEvent ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		default:
			break;
		}

		// Touches outside the inner circle's bounding square are consumed here without the default
		// View handling.
		boolean re = true;

		float xx = event.getX();
		float yy = event.getY();
		Log.d("lx", "xx:" + xx + " yy:" + yy);
		Log.d("lx", "x:" + x + " y:" + y + " r2:" + r2);

		// 只有内圆区域内才交给默认处理
		if (xx > x - r2 && xx < x + r2 && yy > y - r2 && yy < y + r2) {
			Log.d("lx", "go go go");

			re = super.onTouchEvent(event);
		}

		return re;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = canvas.getWidth();

		int h = canvas.getHeight();
		// Ring thickness is 18 dp converted to pixels and recomputed on every draw.
		lineW = WidgetUtil.Dp2Px(context, 18);
		x = w / 2.0f;
		y = h / 2.0f;
		// The outer ring radius is a quarter of the width. With width 400 and lineW 36, r = 100
		// and r2 = 100 - 18 = 82, which is the inner edge of the thick stroke.
		r = w / 4.0f;
		r2 = r - lineW / 2;

		Log.d("lx", "onDraw x:" + x + " y:" + y + " r2:" + r2);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(lineW);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);

		paint.setColor(Color.parseColor("#F3F3F3"));
		area = new RectF(x - r, y - r, x + r, y + r);
		// A full 360-degree arc drawn with a stroke of lineW, centred on radius r.
		canvas.drawArc(area, 0, 360, false, paint);

		paint.setColor(color);
		// The thin coloured ring is a fifth of the thick ring's width and is drawn on radius r2.
		paint.setStrokeWidth(lineW / 5);
		area2 = new RectF(x - r2, y - r2, x + r2, y + r2);
		canvas.drawArc(area2, 0, 360, false, paint);

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = false;

		// A drawable found in external storage takes priority; if it is missing or cannot be
		// turned into a bitmap, the img_id resource is decoded instead.
		Drawable d1 = ExternalStorageUtil.getImageExist(context);
		if (d1 != null) {
			// 说明扩展存储器 有头像
			bitmap = ExternalStorageUtil.drawableToBitmap(d1);
			if (bitmap == null) {
				// 这种情况也要用drawable
				bitmap = BitmapFactory.decodeResource(getResources(), img_id,
						opts);

			}
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(), img_id, opts);
		}
		
		
		int bitmapH = bitmap.getHeight();
		int bitmapW = bitmap.getWidth();
		float rr2 = 2 * r2; // 内环直径

		// Each axis is scaled separately to the inner diameter, so a non-square picture is
		// stretched rather than cropped.
		float scaleW = (rr2) / bitmapW;
		float scaleH = (rr2) / bitmapH;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleH);

		Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapW,
				bitmapH, matrix, true);
		// The unscaled source is recycled once the scaled copy exists; only resizeBitmap is drawn
		// afterwards.
		bitmap.recycle();
		Path path = new Path();
		path.addCircle(x, y, rr2 / 2, Path.Direction.CW);
		// Clipping to the inner circle turns the square scaled picture into a disc. This is why it
		// is drawn last, after both rings.
		canvas.clipPath(path);// 设置画布区域的形状
		canvas.drawBitmap(resizeBitmap, x - rr2 / 2, y - rr2 / 2, paint);// 画出图片
	}
}
