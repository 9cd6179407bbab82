// Stand-in for the card library's CardWithList (not served by any registry): w() builds the card
// from b(), its header a() and its rows c(); each row is drawn with the layout d() and bound with
// a(row, view) by CardViewNative.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

public abstract class a_2 extends b_2 {
    /** A row of the list. */
    public interface c_2 {
    }

    /** Listener for clicks on a row. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** A row that reports clicks to the listener set with a(d_2). */
    public static class a_3 implements c_2 {
        public d_2 listener;

        public a_3(b_2 parentCard) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    public i header;
    public List<c_2> rows;

    public a_2(Context context) {
        super(context);
    }

    public void w() {
        b();
        header = a();
        rows = c();
    }

    /** The library's progress-bar switch; these cards are built after loading and show none. */
    public void a(boolean useProgressBar) {
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract View a(c_2 row, View convertView);

    public abstract int d();
}
