/*
 * Resolves a colour resource with ContextCompat and tints a menu item's icon with it through
 * MenuItemCompat; ColorStateList.valueOf applies that one colour in every state.
 */
package app.core.helper;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

public final class TintUtils {
    private TintUtils() {
    }

    /**
     * Tints the item's icon with a colour resource.
     */
    public static void tint(Context context, MenuItem item, int colorRes) {
        MenuItemCompat.setIconTintList(item, ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }
}
