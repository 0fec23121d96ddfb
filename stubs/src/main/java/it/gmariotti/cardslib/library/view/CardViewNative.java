// Stand-in for the card library, which is not served (see README).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;
import it.gmariotti.cardslib.library.prototypes.CardWithList.ListObject;
import it.gmariotti.cardslib.library.prototypes.LinearListView;

/**
 * Stand-in for the card library's card view: shows a card with a list, its header above its rows.
 */
public class CardViewNative extends LinearLayout {
    private Card card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Card getCard() {
        return card;
    }

    /**
     * Inflates the header layout and each row from the card's row layout; a tap on a row goes to
     * that row's listener.
     */
    public void setCard(Card card) {
        this.card = card;
        removeAllViews();
        // Any card that is not a CardWithList throws a ClassCastException here, unlike the
        // library's view, which shows every kind of Card.
        CardWithList listCard = (CardWithList) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(listCard.header.innerLayout, this, false);
        listCard.header.setupInnerViewElements(this, headerView);
        addView(headerView);
        LinearListView list = new LinearListView(getContext());
        for (int i = 0; i < listCard.rows.size(); i++) {
            final ListObject row = listCard.rows.get(i);
            final int position = i;
            View rowView = listCard.setupChildView(i, row, inflater.inflate(listCard.getChildLayoutId(), list, false), list);
            rowView.setOnClickListener(v -> ((DefaultListObject) row).listener.onItemClick(list, v, position, row));
            list.addView(rowView);
        }
        addView(list);
    }

    /**
     * Shows a new card in place of the current one.
     */
    public void replaceCard(Card card) {
        setCard(card);
    }
}
