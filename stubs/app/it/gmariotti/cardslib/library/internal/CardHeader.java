// Stand-in for the card library's CardHeader (not served by any registry): the header's layout,
// its title mTitle, and setupInnerViewElements(View), which binds both once the layout is inflated.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;

public class CardHeader {
    public String mTitle;
    public final int layoutId;

    public CardHeader(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Empty; the library's version also takes the parent ViewGroup.
     */
    public void setupInnerViewElements(View view) {
    }
}
