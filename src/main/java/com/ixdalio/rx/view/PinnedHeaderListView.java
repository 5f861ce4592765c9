package com.ixdalio.rx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose adapter can keep a section header pinned at the top (PinnedHeaderAdapter).
 */
public class PinnedHeaderListView extends ListView {

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View pinnedHeader;
    private PinnedHeaderAdapter pinnedAdapter;
    private boolean pinnedHeaderVisible;

    /** The view drawn over the top of the list; the adapter fills it (configurePinnedHeader). */
    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
            configurePinnedHeader();
        }
    }

    /** Called by AbsListView on every scroll. */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        configurePinnedHeader();
    }

    /**
     * Asks the adapter how the header shows at the first visible row: 0 hidden, 1 shown at the top,
     * 2 pushed up by the next section's first row.
     */
    private void configurePinnedHeader() {
        if (pinnedHeader == null || pinnedAdapter == null || getChildCount() == 0) {
            pinnedHeaderVisible = false;
            return;
        }
        int position = getFirstVisiblePosition();
        int state = pinnedAdapter.getPinnedHeaderState(position);
        pinnedHeaderVisible = state != 0;
        if (!pinnedHeaderVisible) {
            return;
        }
        int height = pinnedHeader.getHeight();
        int bottom = getChildAt(0).getBottom();
        int y = state == 2 && bottom < height ? bottom - height : 0;
        pinnedAdapter.configurePinnedHeader(pinnedHeader, position, height == 0 ? 255 : 255 * (height + y) / height);
        if (pinnedHeader.getTop() != y) {
            pinnedHeader.layout(0, y, pinnedHeader.getMeasuredWidth(), y + height);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }

    public interface PinnedHeaderAdapter {
        /**
         * Fills the pinned header for the row at position, drawn with the given alpha (0-255).
         */
        void configurePinnedHeader(View header, int position, int alpha);

        /**
         * How the header shows at position.
         */
        int getPinnedHeaderState(int position);
    }
}
