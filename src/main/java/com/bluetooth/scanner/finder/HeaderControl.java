/*
 * ImageView that paints its contentDescription centred over whatever the ImageView itself draws,
 * using the paint and centring helpers from TextProgressBar so both views look alike. Its minimum
 * width is widened once, in the constructor, so that the word plus the horizontal padding fits.
 */
package com.bluetooth.scanner.finder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header image control whose placeholder square shows its word: draws its contentDescription over
 * its background, as TextProgressBar draws its text, and grows wide enough to hold it.
 */
public class HeaderControl extends ImageView {

    private final Paint textPaint = TextProgressBar.centredTextPaint(this, 14);

    public HeaderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Measured only at construction, so a description set later does not widen the view again.
        // Example: text 40.2px wide with 8px padding each side gives 41 + 16 = 57px, unless the
        // minimum width is already larger.
        setMinimumWidth(Math.max(getMinimumWidth(),
                (int) Math.ceil(textPaint.measureText(word())) + getPaddingLeft() + getPaddingRight()));
    }

    private String word() {
        // A missing description draws nothing and adds no width.
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextProgressBar.drawCentred(canvas, this, word(), textPaint);
    }
}
