// Stand-in for Fresco's DraweeController (Fresco decodes with Android native libraries that do
// not load on the JVM): the image request that a SimpleDraweeView is to show.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

/**
 * A final class here, while Fresco's DraweeController is an interface.
 */
public final class DraweeController {
    public final ImageRequest request;

    public DraweeController(ImageRequest request) {
        this.request = request;
    }
}
