// Stand-in for the card library's Card (not served by any registry): a card and its context.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class Card {
    protected final Context mContext;

    public Card(Context context) {
        this.mContext = context;
    }
}
