package utils;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line TextView whose text, when it is wider than the screen, runs from right to left and
 * starts again from the right edge once it has left the view. Call init after setting the text,
 * then startScroll.
 */
public class MarqueeTextView extends TextView {

    /**
     * Pixels moved per frame, and the time between frames in milliseconds.
     */
    private static final float STEP = 2f;
    private static final long FRAME_DELAY = 30;

    private float textWidth;
    private float screenWidth;
    private float offset;
    private boolean scrolling;

    private final Runnable scrollFrame = new Runnable() {
        @Override
        public void run() {
            if (!scrolling) {
                return;
            }
            offset += STEP;
            // Gone past the left edge: enter again from the right.
            if (offset > textWidth) {
                offset = -getWidth();
            }
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Measures the current text against the width of the screen.
     */
    public void init(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        textWidth = getPaint().measureText(getText().toString());
        offset = 0;
    }

    /**
     * Starts the scrolling when the text measured by init is wider than the screen; a narrower
     * text stays still.
     */
    public void startScroll() {
        removeCallbacks(scrollFrame);
        scrolling = textWidth > screenWidth;
        if (scrolling) {
            postDelayed(scrollFrame, FRAME_DELAY);
        }
        invalidate();
    }

    /**
     * A new text stops the scrolling until init and startScroll are called again.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        scrolling = false;
        offset = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrolling) {
            postDelayed(scrollFrame, FRAME_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scrolling) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        canvas.drawText(getText().toString(), getPaddingLeft() - offset, getBaseline(), paint);
    }
}
