// Stand-in for Fresco's controller builder (Fresco decodes with Android native libraries that do
// not load on the JVM): builds a controller from an image request or a URI.
package com.facebook.drawee.a.a;

import android.net.Uri;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.l.b_2;

public final class c_2 {
    private b_2 request;

    public c_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    public c_2 a(Uri uri) {
        return a(b_2.a(uri));
    }

    /** Tap-to-retry, which a resource image or a kept URL never needs. */
    public c_2 a(boolean tapToRetryEnabled) {
        return this;
    }

    /** The controller to reuse; each build here makes a new one. */
    public c_2 a(DraweeController oldController) {
        return this;
    }

    public DraweeController c() {
        return new DraweeController(request);
    }
}
