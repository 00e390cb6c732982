/*
 * Draws the source through a clamped BitmapShader into a new ARGB bitmap of the same size. Only
 * the rounded rectangle is filled, so the corners outside it stay transparent.
 */
package com.image.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Picasso 圆角变换，radius 单位为像素。
 */
class RoundedTransformation(private val radius: Int) : Transformation {

    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val canvas = Canvas(output)
        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        // A radius of 0 leaves the corners square; the same radius is used on both axes.
        canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)
        // Picasso requires the source to be recycled when a new bitmap is returned.
        if (output != source) {
            source.recycle()
        }
        return output
    }

    /**
     * Picasso caches results by this key, so each radius gets its own cached bitmap.
     */
    override fun key(): String = "rounded(radius=$radius)"
}
