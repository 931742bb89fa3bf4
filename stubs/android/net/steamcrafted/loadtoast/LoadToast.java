// Replacement for the LoadToast library (not served): a small status pill over the activity's
// content. show() shows its text; success() and error() mark it done or failed, then hide it.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadToast {
    private final TextView pill;
    private final GradientDrawable background = new GradientDrawable();
    private String text = "";
    private int progressColor = Color.GRAY;

    public LoadToast(Context context) {
        pill = new TextView(context);
        pill.setPadding(40, 20, 40, 20);
        background.setCornerRadius(60);
        pill.setBackground(background);
        pill.setVisibility(View.GONE);
        ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(pill,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public LoadToast setText(String text) {
        this.text = text;
        return this;
    }

    public LoadToast setTranslationY(int y) {
        pill.setTranslationY(y);
        return this;
    }

    public LoadToast setTextColor(int color) {
        pill.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public LoadToast setProgressColor(int color) {
        progressColor = color;
        return this;
    }

    public void show() {
        pill.removeCallbacks(hide);
        // Here the progress colour only tints the pill's border; the library draws an animated
        // spinner in that colour.
        background.setStroke(4, progressColor);
        pill.setText(text);
        pill.setVisibility(View.VISIBLE);
        pill.bringToFront();
    }

    public void success() {
        finish("✓ ", Color.rgb(0x2E, 0x7D, 0x32));
    }

    public void error() {
        finish("✗ ", Color.rgb(0xC6, 0x28, 0x28));
    }

    private void finish(String mark, int color) {
        background.setStroke(4, color);
        pill.setText(mark + text);
        pill.postDelayed(hide, 1000);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            pill.setVisibility(View.GONE);
        }
    };
}
