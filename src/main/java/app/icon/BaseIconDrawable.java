/*
 * Paints a marker icon in four passes: a radial-gradient fill of the shape, an optional second
 * gradient clipped to a top band, the subclass outline from drawShape, and the style's text
 * centered in the top square. onBoundsChange rebuilds both shaders for the new size and draw reads
 * them, so bounds must be set before drawing for the gradients to appear. Subclasses supply the
 * shape through setShape and draw their outline with strokePaint.
 */
package app.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;

import display.DimenUtil;

import app.util.ColorUtils;
import app.place.MarkerStyle;

/*
* Base drawable for marker icons: a gradient-filled shape with an outline
* and a centered text.
*/
public abstract class BaseIconDrawable extends ShapeDrawable {

	public final MarkerStyle spec;
	public final Paint strokePaint = new Paint();
	public final Paint textPaint = new Paint();
	public Shader fillShader = null;
	public Shader secondaryShader = null;


	public BaseIconDrawable(Context context, MarkerStyle spec) {
		this.spec = spec;

		getPaint().setColor(Color.DKGRAY);

		textPaint.setAntiAlias(true);
		textPaint.setColor(spec.outlineColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		textPaint.setTextAlign(Paint.Align.CENTER);

		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(DimenUtil.dpToPx(context, 1.5f));
	}

	@Override
	public int getIntrinsicWidth() {
		// Returning -1 reports no intrinsic size, so the icon simply fills whatever bounds its
		// host assigns.
		return -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		getPaint().setShader(fillShader);
		super.draw(canvas);

		// A zero secondaryColor means no second band. The clip runs from the top down to width
		// times secondaryFactor, so width 40 and factor 0.5 repaint the top 20 px with the second
		// gradient.
		if (spec.secondaryColor != 0) {
			canvas.save();
			canvas.clipRect(0, 0, getBounds().width(), getBounds().width() * spec.secondaryFactor);
			getPaint().setShader(secondaryShader);
			super.draw(canvas);
			canvas.restore();
		}

		drawShape(canvas);

		Rect bounds = getBounds();
		textPaint.setTextSize(Math.min(bounds.width(), bounds.width()) / 2);
		// Subtracting half of ascent plus descent (ascent is negative) lowers the baseline so the
		// glyphs center on (width/2, width/2); with ascent -15 and descent 4 the baseline lands at
		// width/2 + 5.5.
		canvas.drawText(spec.text, bounds.width() / 2,
				bounds.width() / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	@Override
	public void onBoundsChange(Rect bounds) {
		// Zero-sized bounds clear both shaders, and draw then fills with the plain dark-gray paint
		// color.
		if (bounds.width() > 0 && bounds.height() > 0) {
			final float radius = bounds.width() / 2f;
			fillShader = new RadialGradient(radius, radius, radius, spec.color, ColorUtils.darken(spec.color), Shader.TileMode.CLAMP);
			secondaryShader = new RadialGradient(radius, radius, radius, spec.secondaryColor, ColorUtils.darken(spec.secondaryColor), Shader.TileMode.CLAMP);
		} else {
			fillShader = null;
			secondaryShader = null;
		}
		super.onBoundsChange(bounds);
	}


	public abstract void drawShape(Canvas canvas);

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the color filter reach only the text paint; the fill and outline paints are
		// left as they are.
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		textPaint.setColorFilter(cf);
	}

}
