// Stand-in for the card library, which is not served (see README).
package i.a.a.a.e;

import android.content.Context;

/**
 * Stand-in for the card library's card: it only keeps the context it was made with.
 */
public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    public Context q() {
        return context;
    }
}
