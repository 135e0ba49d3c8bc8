/*
 * Bottom navigation bar that accepts up to 8 menu items and hands their measuring and placement to
 * CustomMenuView.
 */
package app.melroro.com.varuna4.classicMode;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarMenuView;

public class CustomBottomNavigationView extends BottomNavigationView {
    public CustomBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getMaxItemCount() {
        System.out.println("JE SUIS DANS LE MEXICAN COUNT");
        // Must not exceed the 8 slots of CustomMenuView.tempChildWidths, which onMeasure indexes
        // by child position.
        return 8;
    }

    @Override
    protected NavigationBarMenuView createNavigationBarMenuView(Context context) {

        return new CustomMenuView(context);
    }
}
