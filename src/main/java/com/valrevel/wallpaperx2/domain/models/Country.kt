/*
 * Holds one country string; empty() builds a default instance from String.empty().
 */
package com.valrevel.wallpaperx2.domain.models

import com.valrevel.wallpaperx2.core.extension.empty

data class Country(val country: String) {
    companion object {
        fun empty(): Country = Country(String.empty())
    }
}
