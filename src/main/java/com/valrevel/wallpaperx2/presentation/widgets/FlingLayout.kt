/*
 * Routes touches through a ViewDragHelper only while dragging is enabled, and the DragCallback
 * inner class turns the child's motion into listener calls. While the child moves, the position
 * listener gets its offset from the laid-out top, the target distance and a 0–1 progress factor.
 * On release the callback picks a final top and starts a settle. computeScroll then steps that
 * settle frame by frame. When the helper goes idle, the dismissing flag set at release decides
 * between the dismiss listener and a reset report of 0.
 */
package com.valrevel.wallpaperx2.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Lets its child be dragged up or down. Released past a quarter of the height, or flung, the
 * child leaves the screen and the dismiss listener runs once it is gone; otherwise it settles
 * back.
 */
class FlingLayout : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private var dismissListener: () -> Unit = { }
    private var positionChangeListener: (position: Int, target: Int, factor: Float) -> Unit = { _, _, _ -> }
    private var dragEnabled = true
    /**
     * Set on release and cleared once the settle goes idle; while true, tryCaptureView refuses a
     * new drag of the leaving child.
     */
    private var dismissing = false
    // The child's top when laid out; drag offsets are measured from it.
    private var originTop = 0
    /**
     * At least 1, so the factor division never divides by zero when height is still 0 before
     * layout; a height of 1600 gives 400.
     */
    private val target: Int get() = max(height / 4, 1)
    // Release speed, in px/s, that dismisses whatever the offset
    private val flingVelocity = 1000 * resources.displayMetrics.density

    /**
     * Sensitivity 1f is the helper's normal touch slop.
     */
    private val dragHelper = ViewDragHelper.create(this, 1f, DragCallback())

    fun setDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun setPositionChangeListener(listener: (position: Int, target: Int, factor: Float) -> Unit) {
        positionChangeListener = listener
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the first child is tracked; with no child the origin falls back to 0.
        originTop = getChildAt(0)?.top ?: 0
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        dragEnabled && dragHelper.shouldInterceptTouchEvent(ev)

    /**
     * Returning true keeps the rest of the gesture coming here so the helper sees every move and
     * the release.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!dragEnabled) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        // Passing true defers the idle-state callback to a later frame instead of firing it inside
        // this draw pass.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean = dragEnabled && !dismissing

        /**
         * A non-zero range lets the helper treat vertical motion as a drag it may capture.
         */
        override fun getViewVerticalDragRange(child: View): Int = height

        /**
         * Returning top unchanged leaves vertical motion unbounded, so the child can travel past
         * either edge.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int = top

        /**
         * Holding the current left pins the child horizontally.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int = child.left

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            val offset = top - originTop
            // With target 400, an offset of -200 gives factor 0.5, and 900 is capped at 1.
            positionChangeListener(offset, target, min(1f, abs(offset) / target.toFloat()))
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val offset = releasedChild.top - originTop
            val flung = abs(yvel) > flingVelocity
            dismissing = flung || abs(offset) > target
            // A fling's direction comes from the velocity sign, otherwise from the offset. For
            // example, offset 100 with yvel -1500 at density 1 exceeds 1000, so the child leaves
            // upward.
            val down = if (flung) yvel > 0 else offset > 0
            val finalTop = when {
                !dismissing -> originTop
                // Settling to the layout's height puts the child fully below the bottom edge; the
                // else branch moves it fully above the top.
                down -> height
                else -> -releasedChild.height
            }
            // A false result means no motion is needed, so no frame is requested.
            if (dragHelper.settleCapturedViewAt(releasedChild.left, finalTop)) {
                ViewCompat.postInvalidateOnAnimation(this@FlingLayout)
            }
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state != ViewDragHelper.STATE_IDLE) return
            if (dismissing) {
                dismissing = false
                dismissListener()
            } else {
                // Reports the resting state after a settle back, so observers can undo any
                // progress-based effect.
                positionChangeListener(0, target, 0f)
            }
        }
    }
}
