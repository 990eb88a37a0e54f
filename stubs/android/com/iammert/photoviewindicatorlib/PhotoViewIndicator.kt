// Stand-in for PhotoViewIndicator (no registry serves it): a small frame whose inner rectangle marks the part of a PhotoView's image in view at its zoom.
package com.iammert.photoviewindicatorlib

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.chrisbanes.photoview.OnScaleChangedListener
import com.github.chrisbanes.photoview.PhotoView

class PhotoViewIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
        color = Color.WHITE
    }
    private val visiblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x99FFFFFF.toInt() }
    private val onScale = OnScaleChangedListener { _, _, _ -> invalidate() }
    private var photoView: PhotoView? = null

    fun setPhotoView(photoView: PhotoView) {
        this.photoView?.scaleObservers?.remove(onScale)
        photoView.scaleObservers.add(onScale)
        this.photoView = photoView
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(resolveSize((36 * density).toInt(), widthMeasureSpec), resolveSize((64 * density).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = framePaint.strokeWidth / 2
        canvas.drawRect(inset, inset, width - inset, height - inset, framePaint)
        val photo = photoView ?: return
        if (photo.width == 0 || photo.height == 0) return
        // Scaled by s about its pivot p, the photo shows [p - p / s, p + (w - p) / s]: a 1 / s share of each side.
        val share = 1f / photo.scale
        val left = (photo.pivotX - photo.pivotX * share) / photo.width * width
        val top = (photo.pivotY - photo.pivotY * share) / photo.height * height
        canvas.drawRect(left, top, left + share * width, top + share * height, visiblePaint)
    }
}
