/** Stand-in for the QBadgeView library (q.rorbin.badgeview), which no Maven registry serves: a view that keeps its badge settings. */
package q.rorbin.badgeview;

import android.content.Context;
import android.view.View;

public class QBadgeView extends View {
    private int badgeBackgroundColor;
    private int badgeGravity;
    private float badgeTextSize;

    public QBadgeView(Context context) {
        super(context);
    }

    public QBadgeView setBadgeBackgroundColor(int color) {
        badgeBackgroundColor = color;
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        return this;
    }

    /** The size is in sp when {@code isSpValue}, else in pixels. */
    public QBadgeView setBadgeTextSize(float size, boolean isSpValue) {
        badgeTextSize = isSpValue ? size * getResources().getDisplayMetrics().scaledDensity : size;
        return this;
    }
}
