// Stand-in for SuperTextView's shape library (not served): a solid, rounded background for a view.
package com.allen.library.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeBuilder {
    private final GradientDrawable drawable = new GradientDrawable();

    public ShapeBuilder setShapeSolidColor(int color) {
        drawable.setColor(color);
        return this;
    }

    public ShapeBuilder setShapeCornersRadius(int radius) {
        drawable.setCornerRadius(radius);
        return this;
    }

    public void into(View view) {
        view.setBackground(drawable);
    }
}
