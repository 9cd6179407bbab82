// Stand-in for the card library's Card (not served by any registry): a card and its context.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

public class b_2 {
    protected final Context v;

    public b_2(Context context) {
        this.v = context;
    }
}
