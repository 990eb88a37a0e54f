/*
 * A BaseScreen whose only addition is the layout resource it inflates.
 */
package com.valrevel.wallpaperx2.presentation.ad

import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen

class RemoveAdScreen : BaseScreen() {

    override fun layoutId(): Int = R.layout.sweet_screeen_layout

}
