// Stand-in for the card library, which is not served (see README).
package i.a.a.a.e;

import android.content.Context;
import android.view.ViewGroup;
import android.view.View;

/**
 * Stand-in for the card library's card header: a title and the layout that shows it.
 */
public class d_2 {
    public final Context context;
    public final int innerLayout;
    public String f_4;

    public d_2(Context context, int innerLayout) {
        this.context = context;
        this.innerLayout = innerLayout;
    }

    public void h(String title) {
        f_4 = title;
    }

    /**
     * Binds the inflated header layout; a header subclass fills its views.
     */
    public void m(ViewGroup parent, View view) {
    }
}
