/*
 * Gives a RecyclerView grid-style layout animation parameters when a GridLayoutManager and an
 * adapter are both set, so a GridLayoutAnimationController can stagger children by row and column.
 * Without both, the superclass's own parameters are used.
 */
package com.valrevel.wallpaperx2.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.GridLayoutAnimationController

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridRecyclerView(
        context: Context,
        attrs: AttributeSet) : RecyclerView(context, attrs) {

    override fun attachLayoutAnimationParameters(
            child: View, params: ViewGroup.LayoutParams, index: Int, count: Int) {
        val glm = layoutManager
        if (adapter != null && glm is GridLayoutManager) {
            val layoutParams = GridLayoutAnimationController.AnimationParameters()
            params.layoutAnimationParameters = layoutParams
            layoutParams.count = count
            layoutParams.index = index
            layoutParams.columnsCount = glm.spanCount
            // Rounded up, so a partial last row is counted.
            layoutParams.rowsCount = (count + glm.spanCount - 1) / glm.spanCount

            // Grid position is computed from the end of the list
            val invertedIndex = count - 1 - index
            // Counting from the end puts any partial row first. With count 10 and 3 spans there
            // are 4 rows. Index 9 gets column 2 and row 3, index 1 gets column 0 and row 1, and
            // index 0 sits alone at column 2, row 0.
            layoutParams.column = glm.spanCount - 1 - invertedIndex % glm.spanCount
            layoutParams.row = layoutParams.rowsCount - 1 - invertedIndex / glm.spanCount
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count)
        }

    }
}
