// Stand-in for the card library, which is not served (see README).
package i.a.a.a.f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import it.gmariotti.cardslib.library.prototypes.LinearListView;

import java.util.List;

/**
 * Stand-in for the card library's card with a list: a header and rows, each row bound from the
 * row layout that E() names.
 */
public abstract class a_2 extends i.a.a.a.e.a_2 {
    public i.a.a.a.e.d_2 header;
    public List<d_2> rows;

    public a_2(Context context) {
        super(context);
    }

    public abstract int E();

    public abstract i.a.a.a.e.d_2 N();

    public abstract List<d_2> O();

    public abstract View V(int index, d_2 row, View rowView, ViewGroup parent);

    public abstract void M();

    /**
     * Builds the card: its header, its rows, then any extra setup.
     */
    public void L() {
        header = N();
        rows = O();
        M();
    }

    /** A row of the list. */
    public interface d_2 {
    }

    /** A row that answers taps through its listener. */
    public static class b_2 implements d_2 {
        public e listener;

        public b_2(i.a.a.a.e.a_2 card) {
        }

        public void b(e listener) {
            this.listener = listener;
        }
    }

    /** Hears a tap on a row. */
    public interface e {
        void a(LinearListView parent, View view, int position, d_2 row);
    }
}
