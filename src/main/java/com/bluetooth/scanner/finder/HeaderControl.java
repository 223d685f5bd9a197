package com.bluetooth.scanner.finder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Header image control whose placeholder square shows its word: draws its contentDescription over
 * its background, as TextProgressBar draws its text, and grows wide enough to hold it.
 */
public class HeaderControl extends ImageView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HeaderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        setMinimumWidth(Math.max(getMinimumWidth(),
                (int) Math.ceil(textPaint.measureText(word())) + getPaddingLeft() + getPaddingRight()));
    }

    private String word() {
        return getContentDescription() == null ? "" : getContentDescription().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(word(), getWidth() / 2f, y, textPaint);
    }
}
