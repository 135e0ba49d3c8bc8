/*
 * Lays out the bottom navigation items in one row, sizes the bar to the sum of its item widths,
 * and centres the bar instead of stretching it to its parent. onMeasure computes a width for each
 * child into tempChildWidths, then measures each visible child exactly at that width and at
 * itemHeight. onLayout places the visible children side by side in child order, starting from the
 * right in right-to-left layouts, and hidden children take no space. The item horizontal
 * translation flag is stored here, and onMeasure reads it to pick the shifting layout.
 */
package app.melroro.com.varuna4.classicMode;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.view.ViewCompat;

import app.melroro.com.varuna4.R;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.navigation.NavigationBarItemView;

public class CustomMenuView extends BottomNavigationMenuView {

    /**
     * Width limits and the bar height come from the Material design dimensions and are read once,
     * in pixels, in the constructor.
     */
    private final int inactiveItemMaxWidth;
    private final int inactiveItemMinWidth;
    private final int activeItemMaxWidth;
    private final int activeItemMinWidth;
    private final int itemHeight;
    /**
     * One slot per child position, sized to match the 8-item limit of CustomBottomNavigationView;
     * onMeasure writes every slot below getChildCount() before reading it.
     */
    private final int[] tempChildWidths;

    private boolean itemHorizontalTranslationEnabled;

    public CustomMenuView(Context context) {
        super(context);
        // WRAP_CONTENT with CENTER gravity lets the bar take only the width measured in onMeasure
        // and sit centred in its FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        Resources res = getResources();
        inactiveItemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_max_width);
        inactiveItemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_item_min_width);
        activeItemMaxWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_max_width);
        activeItemMinWidth = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_active_item_min_width);
        itemHeight = res.getDimensionPixelSize(R.dimen.design_bottom_navigation_height);
        tempChildWidths = new int[8];
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final MenuBuilder menu = this.getMenu();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        final int N = menu.getVisibleItems().size();
        final int count = getChildCount();
        final int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        int activeItemSize;
        int inactiveItemSize;
        // The shifting layout gives the selected item a wider slot than the others. It needs the
        // label mode to be shifting for N items and the flag to be set through
        // setItemHorizontalTranslationEnabled.
        if (isShifting(getLabelVisibilityMode(), N) && isItemHorizontalTranslationEnabled()) {
            final View activeChild = getChildAt(getSelectedItemPosition());
            activeItemSize = activeItemMinWidth;
            if (activeChild.getVisibility() != GONE) {
                activeChild.measure(
                        MeasureSpec.makeMeasureSpec(activeItemMaxWidth, MeasureSpec.AT_MOST),
                        heightSpec);
                activeItemSize = Math.max(activeItemSize, activeChild.getMeasuredWidth());
            }
            // Counts the visible items other than the selected one; if the selected child is
            // hidden, nothing is subtracted and all N count as inactive.
            final int inactiveCount = N - (activeChild.getVisibility() != GONE ? 1 : 0);
            int activeMaxAvailable = width - inactiveCount * inactiveItemMinWidth;
            // Example with width 1000, N 4, inactive minimum 56, active maximum 168, inactive
            // maximum 96 and the selected child measuring 150. inactiveCount is 3 and
            // activeMaxAvailable is 1000 - 168 = 832, so activeItemSize = min(832, min(150, 168))
            // = 150. inactiveItemSize = min(850 / 3 = 283, 96) = 96.
            activeItemSize = Math.min(activeMaxAvailable, Math.min(activeItemSize, activeItemMaxWidth));
            int inactiveMaxAvailable = width - activeItemSize;
            inactiveItemSize = Math.min( inactiveMaxAvailable / ((inactiveCount == 0) ? 1 : inactiveCount ), inactiveItemMaxWidth);
            // Pixels left after the equal shares. Each visible child takes at most one of them, so
            // in the example above extra is 850 - 288 = 562, the four children use only 4, and the
            // rest stays unused instead of widening items past their maximum.
            int extra = inactiveMaxAvailable - (inactiveCount * inactiveItemSize);
            for (int i = 0; i < count; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    tempChildWidths[i] = (i == getSelectedItemPosition()) ? activeItemSize : inactiveItemSize;
                    if (extra > 0) {
                        tempChildWidths[i]++;
                        extra--;
                    }
                } else {
                    tempChildWidths[i] = 0;
                }
            }
        } else {
            // Every visible item gets the same share, capped at activeItemMaxWidth. For example,
            // width 1000 and N 3 give 333 each if the cap allows, and the 1 leftover pixel goes to
            // the first visible child, which becomes 334. An N of 0 is treated as 1 so the
            // division never divides by zero.
            activeItemSize = Math.min(width / ((N == 0) ? 1 : N), activeItemMaxWidth);
            int extra = width - (activeItemSize * N);
            for (int i = 0; i < count; i++) {
                if (getChildAt(i).getVisibility() != GONE) {
                    tempChildWidths[i] = activeItemSize;
                    if (extra > 0) {
                        tempChildWidths[i]++;
                        extra--;
                    }
                } else {
                    tempChildWidths[i] = 0;
                }
            }
        }

        int totalWidth = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(tempChildWidths[i], MeasureSpec.EXACTLY),
                        heightSpec);
                child.getLayoutParams().width = child.getMeasuredWidth();
                totalWidth += child.getMeasuredWidth();
            }
        }
        // The bar's measured width is exactly the total of its children, whatever width the parent
        // offers, and its height is fixed at itemHeight.
        setMeasuredDimension(
                resolveSizeAndState(
                        totalWidth, MeasureSpec.makeMeasureSpec(totalWidth, MeasureSpec.EXACTLY), 0),
                resolveSizeAndState(itemHeight, heightSpec, 0));
    }

    /**
     * Uses the widths measured in onMeasure; each visible child takes the full height, and the
     * next child starts where the previous one ends.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int width = r - l;
        int height = b - t;
        int used = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // In right-to-left layouts, used is counted from the right edge, so the first
                // child ends up rightmost.
                if (ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                    child.layout(width - used - child.getMeasuredWidth(), 0, width - used, height);
                } else {
                    child.layout(used, 0, used + child.getMeasuredWidth(), height);
                }
                used += child.getMeasuredWidth();
            }
        }
    }

    /**
     * Held here and read by onMeasure; the value is not passed on to the superclass.
     */
    @Override
    public void setItemHorizontalTranslationEnabled(boolean itemHorizontalTranslationEnabled) {
        this.itemHorizontalTranslationEnabled = itemHorizontalTranslationEnabled;
    }

    @Override
    public boolean isItemHorizontalTranslationEnabled() {
        return this.itemHorizontalTranslationEnabled;
    }

    @Override
    protected NavigationBarItemView createNavigationBarItemView(Context context) {
        return new BottomNavigationItemView(context);
    }
}
