package com.du.pregnant.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * A TextView drawn inside a rounded outline of a given colour and width.
 */
public class ShapeTextView extends TextView {
    private final GradientDrawable mShape = new GradientDrawable();
    private int mStrikeColor;
    private int mStrikeWidth;

    public ShapeTextView(Context context) {
        super(context);
        setBackground(mShape);
    }

    public void setStrikeColor(int color) {
        mStrikeColor = color;
        mShape.setStroke(mStrikeWidth, mStrikeColor);
    }

    public void setStrikeWidth(int width) {
        mStrikeWidth = width;
        mShape.setStroke(mStrikeWidth, mStrikeColor);
    }

    /** Corner radii in pixels, clockwise from the top left. */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mShape.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
