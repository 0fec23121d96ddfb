// Stand-in for the card library, which is not served (see README).
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

/**
 * Stand-in for the card library's card with a list: a header and rows, each row bound from the
 * row layout that getChildLayoutId() names.
 */
public abstract class CardWithList extends Card {
    public CardHeader header;
    public List<ListObject> rows;

    public CardWithList(Context context) {
        super(context);
    }

    public abstract int getChildLayoutId();

    public abstract CardHeader initCardHeader();

    public abstract List<ListObject> initChildren();

    public abstract View setupChildView(int index, ListObject row, View rowView, ViewGroup parent);

    public abstract void initCard();

    /**
     * Builds the card: its header, its rows, then any extra setup.
     */
    public void init() {
        header = initCardHeader();
        rows = initChildren();
        initCard();
    }

    /** A row of the list. */
    public interface ListObject {
    }

    /** A row that answers taps through its listener. */
    public static class DefaultListObject implements ListObject {
        public OnItemClickListener listener;

        /**
         * The card argument is ignored in this stub, unlike the library's DefaultListObject, which
         * keeps it as the row's parent card.
         */
        public DefaultListObject(Card card) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /** Hears a tap on a row. */
    public interface OnItemClickListener {
        void onItemClick(LinearListView parent, View view, int position, ListObject row);
    }
}
