// Stand-in for PhotoView 2 (no registry serves it): image view zoomed by pinch (1x..3x, the view's own scale), reporting scale changes and single taps.
package com.github.chrisbanes.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

fun interface OnScaleChangedListener {
    fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
}

fun interface OnViewTapListener {
    fun onViewTap(view: View, x: Float, y: Float)
}

class PhotoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var scaleListener: OnScaleChangedListener? = null
    private var tapListener: OnViewTapListener? = null

    /** Further scale listeners (e.g. PhotoViewIndicator's) that the app's own listener does not replace. */
    internal val scaleObservers = mutableListOf<OnScaleChangedListener>()

    /** The current zoom, 1f..3f; listeners get this value as scaleFactor. */
    var scale: Float
        get() = scaleX
        set(value) = zoomTo(value, width / 2f, height / 2f)

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            zoomTo(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val listener = tapListener ?: return false
            listener.onViewTap(this@PhotoView, e.x, e.y)
            return true
        }
    })

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) {
        scaleListener = listener
    }

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        tapListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) tapDetector.onTouchEvent(event)
        // While zoomed or pinching, the parents (pager, fling layout) must not take the gesture.
        parent?.requestDisallowInterceptTouchEvent(scale > MIN_SCALE || event.pointerCount > 1)
        return true
    }

    private fun zoomTo(target: Float, focusX: Float, focusY: Float) {
        val newScale = target.coerceIn(MIN_SCALE, MAX_SCALE)
        if (newScale == scaleX) return
        // Zoom in from rest around the pinch focus; later pinches keep that pivot so the image does not jump.
        if (scaleX == MIN_SCALE) {
            pivotX = focusX
            pivotY = focusY
        }
        scaleX = newScale
        scaleY = newScale
        scaleListener?.onScaleChange(newScale, focusX, focusY)
        scaleObservers.forEach { it.onScaleChange(newScale, focusX, focusY) }
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 3f
    }
}
