/*
 * Makes a text view whose corner rounding and optional square sizing are decided by a ViewDelegate
 * created from the view's attributes. Each layout pass updates the corner radius. Each measure
 * pass either uses the parent's specs or, once the view has a size, an exact square of its larger
 * side.
 */
package com.custom.views.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import common.widget.base.delegate.ViewDelegate;

/**
 * AppCompatTextView that hands its layout adjustments to a {@link ViewDelegate}.
 * <p>
 * The view is measured as a square when the delegate asks for it.
 */
public class DelegateTextView extends AppCompatTextView {
    /**
     * Created in the three-argument constructor, which both shorter constructors reach, so every
     * construction path sets it.
     */
    public ViewDelegate delegate;

    public DelegateTextView(Context context) {
        this(context, null);
    }

    public DelegateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * defStyle is passed to the text view only. The delegate reads just the attribute set.
     */
    public DelegateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.delegate = new ViewDelegate(this, context, attrs);
    }

    public ViewDelegate getDelegate() {
        return this.delegate;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A pill shape sets the radius to half the laid-out height, for example 40 px high gives
        // 20 px. Otherwise the radius is reset.
        if (this.delegate.isPillShaped()) {
            this.delegate.setCornerRadius(getHeight() / 2);
        } else {
            this.delegate.resetCornerRadius();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Squaring needs a previous layout with a non-zero size, so the very first measure always
        // uses the parent's specs. After a 90x30 layout, both specs become EXACTLY 90.
        if (this.delegate.shouldForceSquare() && getWidth() > 0 && getHeight() > 0) {
            int square = Math.max(getWidth(), getHeight());
            int newMeasureSpec = MeasureSpec.makeMeasureSpec(square, MeasureSpec.EXACTLY);
            super.onMeasure(newMeasureSpec, newMeasureSpec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
