// Stand-in for Fresco's image request builder (Fresco decodes with Android native libraries that
// do not load on the JVM): a request for a URI or for an image resource.
package com.facebook.imagepipeline.request;

import android.net.Uri;

public final class ImageRequestBuilder {
    private final ImageRequest request;

    private ImageRequestBuilder(ImageRequest request) {
        this.request = request;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(new ImageRequest(uri, 0));
    }

    public static ImageRequestBuilder newBuilderWithResourceId(int resId) {
        // Leaves uri null, where Fresco makes a res: URI from the id.
        return new ImageRequestBuilder(new ImageRequest(null, resId));
    }

    public ImageRequest build() {
        return request;
    }
}
