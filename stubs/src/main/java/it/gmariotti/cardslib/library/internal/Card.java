// Stand-in for the card library, which is not served (see README).
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

/**
 * Stand-in for the card library's card: it only keeps the context it was made with.
 */
public class Card {
    private final Context context;

    /**
     * Unlike the card library's Card, which also has methods such as addCardHeader and click
     * listeners, this one offers none of them.
     */
    public Card(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
