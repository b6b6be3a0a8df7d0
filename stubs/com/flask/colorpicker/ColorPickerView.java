/* Stand-in for the colour picker library com.flask.colorpicker, which no registry serves:
   hue runs across the view, brightness down it, and a touch picks the colour under the finger. */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private final Paint paint = new Paint();
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int colorAt(float x, float y) {
        // Hue runs across and brightness down; the library's own view picks from a colour wheel.
        return Color.HSVToColor(new float[]{360f * x / getWidth(), 1f, 1f - y / getHeight()});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int x = 0; x < getWidth(); x += 8) {
            for (int y = 0; y < getHeight(); y += 8) {
                paint.setColor(colorAt(x, y));
                canvas.drawRect(x, y, x + 8, y + 8, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        selectedColor = colorAt(event.getX(), event.getY());
        return true;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
