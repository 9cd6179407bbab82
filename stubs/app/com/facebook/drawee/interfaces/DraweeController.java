// Stand-in for Fresco's DraweeController (Fresco decodes with Android native libraries that do
// not load on the JVM): the image request that a SimpleDraweeView is to show.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.l.b_2;

public final class DraweeController {
    public final b_2 request;

    public DraweeController(b_2 request) {
        this.request = request;
    }
}
