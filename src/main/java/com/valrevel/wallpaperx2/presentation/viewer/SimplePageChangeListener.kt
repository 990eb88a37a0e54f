/*
 * Adapts ViewPager's three page-change callbacks to lambdas that callers set through chained
 * setters. Each lambda defaults to a no-op, so a caller may set only the callbacks it needs and
 * ignore the rest.
 */
package com.valrevel.wallpaperx2.presentation.viewer

import androidx.viewpager.widget.ViewPager

class SimplePageChangeListener : ViewPager.OnPageChangeListener {

    private var scrolled: (Int, Float, Int) -> Unit = { _, _, _ -> }
    private var selected: (Int) -> Unit = { _, -> }
    private var scrollState: (Int) -> Unit = { _, -> }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = scrolled(position, positionOffset, positionOffsetPixels)
    override fun onPageSelected(position: Int) = selected(position)
    override fun onPageScrollStateChanged(state: Int) = scrollState(state)

    /**
     * Each setter replaces the stored lambda and returns this, so calls chain from
     * onPageChangeListener(), e.g. onPageChangeListener().scrolled { ... }.selected { ... }.
     */
    fun scrolled(scrolled: (Int, Float, Int) -> Unit): SimplePageChangeListener {
        this.scrolled = scrolled
        return this
    }

    fun selected(selected: (Int) -> Unit): SimplePageChangeListener {
        this.selected = selected
        return this
    }

    fun scrollState(scrollState: (Int) -> Unit): SimplePageChangeListener {
        this.scrollState = scrollState
        return this
    }
}

fun onPageChangeListener(): SimplePageChangeListener = SimplePageChangeListener()
