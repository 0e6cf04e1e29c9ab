/*
 * Draws the view's drawable as a centre-cropped disc inside the padded area. onDraw turns the
 * drawable into a bitmap, reusing a BitmapDrawable's own bitmap or else rendering the drawable at
 * its intrinsic size or the view's, and wraps it in a clamped BitmapShader. The bitmap and shader
 * are kept until a different drawable object is set. On every draw the shader matrix is rebuilt to
 * scale and centre the bitmap, then a circle is filled with that shader.
 */
package com.lorratia.hire.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture cropped to a circle (centre crop), as used for avatars.
 */
public class CircleImageView extends ImageView {

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	private Drawable shaderDrawable;
	private Bitmap bitmap;
	private BitmapShader shader;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn without a drawable or while the padded area has no width or height,
		// which also keeps size above zero in the scale below.
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// The cache is keyed on the drawable object: setting another drawable rebuilds the bitmap
		// and shader, and a null bitmap forces another attempt on the next draw.
		if (drawable != shaderDrawable || bitmap == null) {
			bitmap = toBitmap(drawable, width, height);
			shaderDrawable = drawable;
			shader = bitmap == null ? null
					: new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		if (shader == null) {
			return;
		}
		// Centre crop: scale the picture to cover the square and centre it.
		float size = Math.min(width, height);
		// The larger ratio makes the bitmap cover the square: a 200x100 bitmap in a 100x100 area
		// gives max(0.5, 1.0) = 1.0, so it stays 200x100 and the circle cuts off the sides.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		shaderMatrix.setScale(scale, scale);
		// Moving the scaled bitmap back by half its scaled size from the centre puts its middle at
		// (cx, cy).
		shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(shaderMatrix);
		bitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, bitmapPaint);
	}

	private static Bitmap toBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) drawable).getBitmap();
			if (b != null) {
				return b;
			}
		}
		// A drawable that reports no positive intrinsic size is rendered at the padded view size
		// instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		return b;
	}
}
