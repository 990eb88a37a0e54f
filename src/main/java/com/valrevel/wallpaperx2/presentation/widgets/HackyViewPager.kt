/*
 * ViewPager whose touch interception catches any exception thrown by the superclass, prints its
 * stack trace and reports no interception, so the touch event goes on to the children.
 */
package com.valrevel.wallpaperx2.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class HackyViewPager : ViewPager {

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)
    constructor(context: Context) : this(context, null)

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
