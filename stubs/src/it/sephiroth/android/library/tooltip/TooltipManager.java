package it.sephiroth.android.library.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the tooltip library's TooltipManager, with only the members the app calls:
 * getInstance().create(context, id).anchor(view, Gravity.BOTTOM)
 * .closePolicy(ClosePolicy.TouchOutside, ms).activateDelay(ms).text(text).maxWidth(px).show().
 * After the delay the text, at most maxWidth wide, shows in a PopupWindow below the anchor; it
 * closes on a touch outside it or when the close time runs out. A new tooltip with the id of one
 * still pending or shown replaces it.
 */
public class TooltipManager {

    public enum Gravity {
        BOTTOM
    }

    public enum ClosePolicy {
        TouchOutside
    }

    private static TooltipManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Builder> tooltips = new HashMap<Integer, Builder>();

    public static synchronized TooltipManager getInstance() {
        if (instance == null) {
            instance = new TooltipManager();
        }
        return instance;
    }

    public Builder create(Context context, int id) {
        return new Builder(context, id);
    }

    public class Builder {
        private final Context context;
        private final int id;
        private View anchor;
        private long closeDelay;
        private long activateDelay;
        private CharSequence text;
        private int maxWidth;
        private PopupWindow popup;

        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                popUp();
            }
        };

        private final Runnable closeRunnable = new Runnable() {
            @Override
            public void run() {
                close();
            }
        };

        Builder(Context context, int id) {
            this.context = context;
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closeDelay = milliseconds;
            return this;
        }

        public Builder activateDelay(long milliseconds) {
            this.activateDelay = milliseconds;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public void show() {
            Builder old = tooltips.put(id, this);
            if (old != null) {
                old.close();
            }
            handler.postDelayed(showRunnable, activateDelay);
        }

        private void popUp() {
            // The anchor's window may be gone (screen closed during the delay).
            if (anchor.getWindowToken() == null) {
                tooltips.remove(id);
                return;
            }
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            TextView textView = new TextView(context);
            textView.setPadding(padding, padding, padding, padding);
            textView.setMaxWidth(maxWidth);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);

            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
            // Not focusable, so the anchor keeps the focus and the keyboard; a touch outside
            // the popup closes it.
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    handler.removeCallbacks(closeRunnable);
                    if (tooltips.get(id) == Builder.this) {
                        tooltips.remove(id);
                    }
                }
            });
            popup.showAsDropDown(anchor);
            handler.postDelayed(closeRunnable, closeDelay);
        }

        private void close() {
            handler.removeCallbacks(showRunnable);
            handler.removeCallbacks(closeRunnable);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            if (tooltips.get(id) == this) {
                tooltips.remove(id);
            }
        }
    }
}
