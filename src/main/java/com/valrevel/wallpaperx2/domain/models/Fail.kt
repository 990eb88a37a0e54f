/*
 * Closed set of failure kinds, so a when over Fail can cover every case without an else branch.
 */
package com.valrevel.wallpaperx2.domain.models

sealed class Fail {
    object Empty : Fail()
    object BadRequest : Fail()
    object NoConnection : Fail()
    object ResponseIsNull : Fail()
    object Unknow : Fail()
    object NotSupportCountry : Fail()
    object ServerError : Fail()
    /**
     * The only variant that carries data; equality compares its message.
     */
    data class Other(val message: String) : Fail()
}
