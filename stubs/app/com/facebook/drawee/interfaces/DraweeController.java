// Stand-in for Fresco's DraweeController (Fresco decodes with Android native libraries that do
// not load on the JVM): the image that a SimpleDraweeView is to show.
package com.facebook.drawee.interfaces;

import android.net.Uri;

public final class DraweeController {
    public final Uri uri;
    public final int resId;

    public DraweeController(Uri uri, int resId) {
        this.uri = uri;
        this.resId = resId;
    }
}
