/*
 * Stand-in for the Sony Smart Extension utilities' widget base, together with the SmartWatch 2
 * that shows the widget (a device, not rebuilt). The host hands in a WidgetBundle: the extension's
 * context and the size of the watch's widget cells. showLayout lays a layout out at the widget's
 * size, as the watch would show it, and keeps it where a run can read it.
 */
package com.sonyericsson.extras.liveware.extension.util.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseWidget {

    public static class WidgetBundle {
        private final Context mContext;
        private final int mCellWidth;
        private final int mCellHeight;

        public WidgetBundle(Context context, int cellWidth, int cellHeight) {
            mContext = context;
            mCellWidth = cellWidth;
            mCellHeight = cellHeight;
        }
    }

    private final WidgetBundle mBundle;
    private int mShownLayout;
    private View mShownView;

    public BaseWidget(WidgetBundle bundle) {
        mBundle = bundle;
    }

    public int getCellWidth() {
        return mBundle.mCellWidth;
    }

    public int getCellHeight() {
        return mBundle.mCellHeight;
    }

    /** Width and height in pixels of the watch. */
    public abstract int getWidth();

    public abstract int getHeight();

    /** String resource of the widget's name. */
    public abstract int getName();

    /** Drawable resource of the widget's preview. */
    public abstract int getPreviewUri();

    /** The host asks the widget to show its content. */
    public void onStartRefresh() {
    }

    /** Shows the layout on the watch at the widget's size. */
    protected void showLayout(int layoutId) {
        View view = LayoutInflater.from(mBundle.mContext).inflate(layoutId, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight()));
        // the watch's screen is on: the view is visible to the user
        view.onVisibilityAggregated(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, getWidth(), getHeight());
        mShownLayout = layoutId;
        mShownView = view;
    }

    /** The layout the watch shows for this widget, 0 before it is shown. */
    public int getShownLayout() {
        return mShownLayout;
    }

    public View getShownView() {
        return mShownView;
    }
}
