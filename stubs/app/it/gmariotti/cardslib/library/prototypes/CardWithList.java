// Stand-in for the card library's CardWithList (not served by any registry): init() builds the
// card from initCard(), its header initCardHeader() and its rows initChildren(); each row is drawn
// with the layout getChildLayoutId() and bound with setupChildView(row, view) by CardViewNative.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;

import java.util.List;

public abstract class CardWithList extends Card {
    /** A row of the list. */
    public interface ListObject {
    }

    /** Listener for clicks on a row. */
    public interface OnItemClickListener {
        /**
         * Gets only the row; the library's listener also gets the list view, the row view and the
         * position.
         */
        void onItemClick(ListObject row);
    }

    /** A row that reports clicks to the listener set with setOnItemClickListener. */
    public static class DefaultListObject implements ListObject {
        public OnItemClickListener listener;

        /**
         * Ignores parentCard, which the library's row keeps.
         */
        public DefaultListObject(Card parentCard) {
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    public CardHeader header;
    public List<ListObject> rows;

    public CardWithList(Context context) {
        super(context);
    }

    public void init() {
        initCard();
        header = initCardHeader();
        rows = initChildren();
    }

    /** The library's progress-bar switch; these cards are built after loading and show none. */
    public void setUseProgressBar(boolean useProgressBar) {
    }

    protected abstract CardHeader initCardHeader();

    protected abstract void initCard();

    protected abstract List<ListObject> initChildren();

    public abstract View setupChildView(ListObject row, View convertView);

    public abstract int getChildLayoutId();
}
