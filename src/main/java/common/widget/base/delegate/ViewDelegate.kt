package common.widget.base.delegate

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import com.welmeno.music.xgctyy.R

/**
 * Reads the ViewDelegate attributes for the Delegate* views. A rounded GradientDrawable background
 * is only set when the XML gives a fill colour or a stroke; other views keep their own background.
 */
class ViewDelegate(private val view: View, context: Context, attrs: AttributeSet?) {
    private val radius: Float
    private val halfHeightRadius: Boolean
    private val forceSquare: Boolean
    private val drawable: GradientDrawable?

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ViewDelegate)
        val hasFill = ta.hasValue(R.styleable.ViewDelegate_vd_fillColor)
        // Either stroke attribute alone counts as a stroke, so the background is replaced even
        // when the width is zero.
        val hasStroke = ta.hasValue(R.styleable.ViewDelegate_vd_strokeWidth) ||
            ta.hasValue(R.styleable.ViewDelegate_vd_strokeColor)
        // Without a fill attribute the colour is 0, so the inside is transparent.
        val fillColor = ta.getColor(R.styleable.ViewDelegate_vd_fillColor, 0)
        // getDimension gives a float in pixels. getDimensionPixelSize rounds the stroke to whole
        // pixels.
        radius = ta.getDimension(R.styleable.ViewDelegate_vd_radius, 0f)
        val strokeWidth = ta.getDimensionPixelSize(R.styleable.ViewDelegate_vd_strokeWidth, 0)
        val strokeColor = ta.getColor(R.styleable.ViewDelegate_vd_strokeColor, 0)
        halfHeightRadius = ta.getBoolean(R.styleable.ViewDelegate_vd_halfHeightRadius, false)
        forceSquare = ta.getBoolean(R.styleable.ViewDelegate_vd_forceSquare, false)
        ta.recycle()

        if (hasFill || hasStroke) {
            val bg = GradientDrawable()
            bg.setColor(fillColor)
            bg.cornerRadius = radius
            // A stroke colour without a width draws no border.
            if (strokeWidth > 0) {
                bg.setStroke(strokeWidth, strokeColor)
            }
            view.background = bg
            drawable = bg
        } else {
            drawable = null
        }
    }

    fun isPillShaped(): Boolean = halfHeightRadius

    /** Called on layout with half the view height, giving a pill shape. */
    fun setCornerRadius(radius: Int) {
        // This has no effect when no drawable was made.
        drawable?.cornerRadius = radius.toFloat()
    }

    /** Restores the radius given in XML. */
    fun resetCornerRadius() {
        // This is the XML radius in pixels, 0 when none was given.
        drawable?.cornerRadius = radius
    }

    fun shouldForceSquare(): Boolean = forceSquare
}
