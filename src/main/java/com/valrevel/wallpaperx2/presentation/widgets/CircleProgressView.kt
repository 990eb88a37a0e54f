package com.valrevel.wallpaperx2.presentation.widgets

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import kotlin.math.min

/**
 * Indeterminate spinner: a three-quarter arc in the theme's accent colour, turning once a second
 * between start() and stop().
 */
class CircleProgressView : View {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val density = resources.displayMetrics.density
    private val arc = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 3 * density
        color = TypedValue().let {
            if (context.theme.resolveAttribute(android.R.attr.colorAccent, it, true)) it.data else Color.WHITE
        }
    }
    private val rotationAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0f, 360f).apply {
        duration = 1000L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
    }

    fun start() {
        visibility = View.VISIBLE
        if (!rotationAnimator.isStarted) rotationAnimator.start()
    }

    /**
     * GONE, so the spinner also gives up its layout space.
     */
    fun stop() {
        rotationAnimator.cancel()
        visibility = View.GONE
    }

    // 40dp unless the layout gives a size
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (40 * density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // Square around the centre, which is also the rotation pivot.
        val radius = (min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) - paint.strokeWidth) / 2
        arc.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        canvas.drawArc(arc, 0f, 270f, false, paint)
    }

    override fun onDetachedFromWindow() {
        rotationAnimator.cancel()
        super.onDetachedFromWindow()
    }
}
