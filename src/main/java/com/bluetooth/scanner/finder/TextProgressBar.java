/*
 * ProgressBar that holds a string and paints it over the bar after the bar itself is drawn. The
 * two static helpers build the paint and place the text in the middle, and HeaderControl reuses
 * both so text looks the same in both views.
 */
package com.bluetooth.scanner.finder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar that draws a text over its middle, such as the distance band that
 * mBluetoothDevice.getRange sets on LocateScanPage.
 */
public class TextProgressBar extends ProgressBar {

    private String text = "";
    private final Paint textPaint = centredTextPaint(this, 16);

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Black text of the given size in sp, centred on the x it is drawn at; HeaderControl's too. */
    static Paint centredTextPaint(View view, int sp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts sp to pixels with scaledDensity, so the user's font scale applies: 16sp at a
        // scaledDensity of 2.0 is 32px.
        paint.setTextSize(sp * view.getResources().getDisplayMetrics().scaledDensity);
        return paint;
    }

    /** Draws text in the middle of view. */
    static void drawCentred(Canvas canvas, View view, String text, Paint paint) {
        // ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the glyphs sit centred. Example: height 40, ascent -30 and descent 8 give y = 20 + 11 =
        // 31.
        float y = view.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, view.getWidth() / 2f, y, paint);
    }

    public void setText(String text) {
        this.text = text;
        // The text is not part of the progress state, so a redraw has to be requested here.
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is drawn first and the text second, so the text stays on top.
        super.onDraw(canvas);
        drawCentred(canvas, this, text, textPaint);
    }
}
