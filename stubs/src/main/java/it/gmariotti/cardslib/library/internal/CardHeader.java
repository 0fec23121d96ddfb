// Stand-in for the card library, which is not served (see README).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the card library's card header: a title and the layout that shows it; the
 * context its callers pass is not needed here.
 */
public class CardHeader {
    public final int innerLayout;
    public String mTitle;

    /**
     * The card library's CardHeader keeps this context for later use; here it is dropped.
     */
    public CardHeader(Context context, int innerLayout) {
        this.innerLayout = innerLayout;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Binds the inflated header layout; a header subclass fills its views.
     */
    public void setupInnerViewElements(ViewGroup parent, View view) {
    }
}
