// Stand-in for MaterialMenu (com.balysv:material-menu): a drawable of the menu ("burger") icon, three lines in
// the given colour and stroke.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Always draws three fixed lines; the library's drawable also shows and animates arrow, X and
 * check states, which this one cannot.
 */
public class MaterialMenuDrawable extends Drawable {
    public enum Stroke {
        THIN(2);

        final int dp;

        Stroke(int dp) {
            this.dp = dp;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStrokeWidth(stroke.dp * density);
        size = (int) (24 * density);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float step = b.height() / 4f;
        for (int i = 1; i <= 3; i++) {
            canvas.drawLine(b.left + step, b.top + i * step, b.right - step, b.top + i * step, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
