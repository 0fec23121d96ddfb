// Stand-in for the card library, which is not served (see README).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the card library's list view: a vertical row of views, one a list row.
 */
public class LinearListView extends LinearLayout {
    public LinearListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
