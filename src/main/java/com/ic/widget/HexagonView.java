/*
 * Paints a filled hexagon in a fixed teal behind TextView's own text. onSizeChanged rebuilds the
 * hexagon path for each new size, and onDraw paints that path before super draws the centred white
 * text on top.
 */
package com.ic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

// A menu tile: its text centred on a hexagon. A tap reaches the listener with this view, so the
// listener tells the tiles apart by id.
public class HexagonView extends TextView {

    public interface OnHexagonViewClickListener {
        void onClick(View view);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hexagon = new Path();

    /**
     * Only the Context-plus-AttributeSet constructor exists, so the view is meant to be inflated
     * from XML.
     */
    public HexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 105, 92));
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setOnHexagonClickListener(final OnHexagonViewClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this view, which is the same view the click arrived on, because the
                // listener was set on this view.
                listener.onClick(HexagonView.this);
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radius is half the shorter side so the shape fits. Vertices start at -30 degrees,
        // which gives a pointed top and flat left and right sides. For example, a 200x100 view
        // gets r 50 centred at (100, 50).
        float r = Math.min(w, h) / 2f, cx = w / 2f, cy = h / 2f;
        // reset drops the path built for the previous size; without it the new points would be
        // appended to the old ones.
        hexagon.reset();
        for (int i = 0; i < 6; i++) {
            double a = Math.toRadians(60 * i - 30);
            float x = cx + r * (float) Math.cos(a), y = cy + r * (float) Math.sin(a);
            if (i == 0) hexagon.moveTo(x, y);
            else hexagon.lineTo(x, y);
        }
        hexagon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The hexagon is drawn first so the text that super.onDraw paints lies on top of it.
        canvas.drawPath(hexagon, paint);
        super.onDraw(canvas);
    }
}
