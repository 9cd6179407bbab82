// Stand-in for Fresco's controller builder (Fresco decodes with Android native libraries that do
// not load on the JVM): builds a controller from an image request or a URI.
package com.facebook.drawee.backends.pipeline;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class PipelineDraweeControllerBuilder {
    private ImageRequest request;

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        this.request = request;
        return this;
    }

    public PipelineDraweeControllerBuilder setUri(Uri uri) {
        return setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build());
    }

    /** Tap-to-retry, which a resource image or a kept URL never needs. */
    public PipelineDraweeControllerBuilder setTapToRetryEnabled(boolean tapToRetryEnabled) {
        return this;
    }

    /** The controller to reuse; each build here makes a new one. */
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    public DraweeController build() {
        return new DraweeController(request);
    }
}
