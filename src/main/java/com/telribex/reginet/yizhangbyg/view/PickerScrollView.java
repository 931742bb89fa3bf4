/*
 * A vertical picker view drawn by hand. onDraw lays out every item around the selected index,
 * offset by moveLen. onTouchEvent moves moveLen with the finger, and shifts the selection a row
 * once the drag passes half a row. On release, setSelected snaps back to the row and reports it to
 * the listener.
 */
package com.telribex.reginet.yizhangbyg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telribex.reginet.yizhangbyg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：选中项在中间，上下拖动切换，松手后停在最近的一项并回调 onSelect
 */
public class PickerScrollView extends View {

    /*同时显示的行数*/
    private static final int ROWS = 5;
    /**
     * Replaced as a whole by setData, which keeps the caller's list instance.
     */
    private List<Pickers> data = new ArrayList<>();
    /**
     * Index into data. For a non-empty list it stays between 0 and data.size()-1.
     */
    private int selected;
    /*拖动中偏离选中项的距离*/
    private float moveLen;
    /**
     * The finger's last Y, so each move event adds only its own change.
     */
    private float lastY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onSelectListener listener;

    public interface onSelectListener {
        void onSelect(Pickers pickers);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> data) {
        // Resets the position but does not call the listener. Callers use setSelected to report
        // the first pick.
        this.data = data;
        selected = 0;
        moveLen = 0;
        invalidate();
    }

    public void setSelected(int position) {
        // An index that is not below data.size() is ignored, so on an empty list setSelected(0)
        // does nothing and nothing is reported.
        if (position < data.size()) {
            selected = position;
            moveLen = 0;
            invalidate();
            performSelect();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private void performSelect() {
        if (listener != null) {
            listener.onSelect(data.get(selected));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A 500-pixel-high view gives rows 100 pixels high, with the centre line at 250.
        float rowHeight = getHeight() / (float) ROWS;
        float center = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = center + (i - selected) * rowHeight + moveLen;
            // near is 1 on the centre line and falls to 0 at a distance of half the height. In a
            // 500-pixel view, a row 100 pixels off centre gets near = 1-100/250 = 0.6, so its text
            // size is 100*(0.4+0.12) = 52.
            float near = Math.max(0, 1 - Math.abs(y - center) / center);
            paint.setTextSize(rowHeight * (0.4f + 0.2f * near));
            paint.setColor(i == selected ? ContextCompat.getColor(getContext(), R.color.AppPrimary) : Color.GRAY);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent+descent moves the baseline so the text sits vertically
            // centred on y.
            canvas.drawText(data.get(i).getShowConetnt(), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = getHeight() / (float) ROWS;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging down makes moveLen positive, which moves the items down and toward
                // earlier entries.
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                // 拖过半行就换成相邻的一项居中
                while (moveLen > rowHeight / 2 && selected > 0) {
                    selected--;
                    moveLen -= rowHeight;
                }
                while (moveLen < -rowHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    moveLen += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps moveLen back to 0 and reports the item that ended up selected.
                setSelected(selected);
                break;
        }
        // Returning true for ACTION_DOWN is what makes the view receive the following move and up
        // events.
        return true;
    }
}
