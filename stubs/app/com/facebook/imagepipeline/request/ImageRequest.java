// Stand-in for Fresco's ImageRequest (Fresco decodes with Android native libraries that do not load
// on the JVM): the URI or the image resource to show.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequest {
    public final Uri uri;
    /**
     * Fresco has no such field; it turns resource ids into URIs.
     */
    public final int resId;

    ImageRequest(Uri uri, int resId) {
        this.uri = uri;
        this.resId = resId;
    }
}
