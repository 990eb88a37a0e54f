package com.valrevel.wallpaperx2.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/**
 * Toolbar whose shadow can be switched on (4dp elevation) and off.
 */
class ToolbarX : Toolbar {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setElevationVisibility(visible: Boolean) {
        elevation = if (visible) 4 * resources.displayMetrics.density else 0f
    }
}
