// Stand-in for Fresco's SimpleDraweeView (Fresco decodes with Android native libraries that do
// not load on the JVM): shows a resource image; a remote URL is kept on the controller, not
// downloaded.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        // Null throws, unlike Fresco; a URI request's resId 0 shows no image.
        setImageResource(controller.request.resId);
    }
}
