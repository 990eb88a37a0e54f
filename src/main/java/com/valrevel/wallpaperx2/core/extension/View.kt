/*
 * Extension helpers for views cover layout inflation, click handling and visibility changes driven
 * by view animations. Functions that show a view set visibility before the animation starts, so it
 * can be drawn. Functions that hide a view change visibility in onAnimationEnd, so the view stays
 * visible until the animation finishes.
 */
package com.valrevel.wallpaperx2.core.extension

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.annotation.LayoutRes

/**
 * Passing false for attachToRoot lets the parent supply layout params while leaving the caller to
 * add the view, as RecyclerView adapters expect.
 */
fun ViewGroup.inflate(@LayoutRes layoutResId: Int): View {
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}

fun View.onClick(function: () -> Unit) =
    setOnClickListener { function.invoke() }

/**
 * Uses GONE, so a hidden view gives up its layout space, unlike hideWithAlpha, which leaves the
 * view INVISIBLE.
 */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) {
        View.VISIBLE
    } else {
        View.GONE
    }
}

fun View.slideUp() {
    visibility = View.VISIBLE
    // Starts one view height below the laid-out position and moves up to it. height is read at
    // call time, so a view that has not been laid out yet has height 0 and does not move.
    val animation = TranslateAnimation(
        0.0f,  // fromXDelta
        0.0f,  // toXDelta
        height.toFloat(),  // fromYDelta
        0.0f // toYDelta
    )
    animation.duration = 300
    // fillAfter keeps the final transform applied after the animation ends rather than snapping
    // back.
    animation.fillAfter = true
    startAnimation(animation)
}

/**
 * Runs in half the time of slideUp, 150 ms against 300 ms, and sets GONE only once the slide
 * completes.
 */
fun View.slideDown() {
    val animation = TranslateAnimation(
        0.0f,  // fromXDelta
        0.0f,  // toXDelta
        0.0f,  // fromYDelta
        height.toFloat() // toYDelta
    )
    animation.duration = 150
    animation.fillAfter = true
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    })
    startAnimation(animation)
}

fun View.hideWithAlpha(time: Long) {
    val animation = AlphaAnimation(
        1.0f, // fromAlpha
        0.0f  // toAlpha
    )
    animation.duration = time
    animation.fillAfter = true
    animation.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {
            // INVISIBLE keeps the view's layout space, so surrounding views do not shift when the
            // fade ends.
            visibility = View.INVISIBLE
        }

        override fun onAnimationRepeat(animation: Animation?) {}
    })
    startAnimation(animation)
}

fun View.showWithAlpha(time: Long) {
    val animation = AlphaAnimation(
        0.0f, // fromAlpha
        1.0f  // toAlpha
    )
    animation.duration = time
    animation.fillAfter = true
    visibility = View.VISIBLE
    startAnimation(animation)
}
