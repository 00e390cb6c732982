/*
 * Makes a relative container whose corner rounding and optional square sizing come from a
 * ViewDelegate built from the same attributes. onLayout sets the corner radius after each layout.
 * onMeasure first measures with the parent's specs and then measures again, either as a square or
 * with the same specs.
 */
package com.custom.views.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import common.widget.base.delegate.ViewDelegate;

/**
 * RelativeLayout that hands its layout adjustments to a {@link ViewDelegate}.
 * <p>
 * The layout is measured as a square when the delegate asks for it.
 */
public class DelegateRelativeLayout extends RelativeLayout {

    /**
     * Created in the two-argument constructor, which the one-argument constructor also reaches, so
     * it exists before any measure or layout.
     */
    public ViewDelegate delegate;

    public DelegateRelativeLayout(Context context) {
        this(context, null);
    }

    public DelegateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.delegate = new ViewDelegate(this, context, attrs);
    }

    public ViewDelegate getDelegate() {
        return this.delegate;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A pill shape takes half the current height as its radius, for example 60 px high gives
        // 30 px. Otherwise the radius is reset after every layout.
        if (this.delegate.isPillShaped()) {
            this.delegate.setCornerRadius(getHeight() / 2);
        } else {
            this.delegate.resetCornerRadius();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once with the parent's specs. If a square is forced, it measures again as an
        // exact square of the larger side of the previous layout, so 200x150 becomes 200x200.
        // Otherwise it measures a second time with the original specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.delegate.shouldForceSquare() && getWidth() > 0 && getHeight() > 0) {
            int square = Math.max(getWidth(), getHeight());
            int newMeasureSpec = MeasureSpec.makeMeasureSpec(square, MeasureSpec.EXACTLY);
            super.onMeasure(newMeasureSpec, newMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
