// Stand-in for the card library, which is not served (see README).
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import i.a.a.a.e.a_2;
import i.a.a.a.f.a_2.b_2;
import i.a.a.a.f.a_2.d_2;

import it.gmariotti.cardslib.library.prototypes.LinearListView;

/**
 * Stand-in for the card library's card view: shows a card with a list, its header above its rows.
 */
public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    /**
     * Inflates the header layout and each row from the card's row layout; a tap on a row goes to
     * that row's listener.
     */
    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        i.a.a.a.f.a_2 listCard = (i.a.a.a.f.a_2) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View headerView = inflater.inflate(listCard.header.innerLayout, this, false);
        listCard.header.m(this, headerView);
        addView(headerView);
        LinearListView list = new LinearListView(getContext());
        for (int i = 0; i < listCard.rows.size(); i++) {
            final d_2 row = listCard.rows.get(i);
            final int position = i;
            View rowView = listCard.V(i, row, inflater.inflate(listCard.E(), list, false), list);
            rowView.setOnClickListener(v -> ((b_2) row).listener.a(list, v, position, row));
            list.addView(rowView);
        }
        addView(list);
    }

    /**
     * Shows a new card in place of the current one.
     */
    public void m(a_2 card) {
        setCard(card);
    }
}
