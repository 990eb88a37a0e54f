/*
 * Holds a new-version flag with info text; toEmpty sets the flag false.
 */
package com.valrevel.wallpaperx2.domain.models

import com.valrevel.wallpaperx2.core.extension.empty

data class Update(
    val isNewVersion: Boolean,
    val info: String
) {
    companion object {
        fun toEmpty(): Update = Update(false, String.empty())
    }
}
