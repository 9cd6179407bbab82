// Stand-in for Fresco's entry point (Fresco decodes with Android native libraries that do not load
// on the JVM): newDraweeControllerBuilder() starts a controller builder.
package com.facebook.drawee.backends.pipeline;

public final class Fresco {
    /**
     * Needs no Fresco.initialize call first, which Fresco requires.
     */
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
