// Stand-in for the card library's CardHeader (not served by any registry): the header's layout,
// its title A, and a(View), which binds both once the layout is inflated.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public class i {
    public String A;
    public final int layoutId;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public void a(View view) {
    }
}
