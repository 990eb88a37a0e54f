/*
 * Declares conversion from T to F for single items and whole lists.
 */
package com.valrevel.wallpaperx2.common

interface MappingContract<T, F> {
    fun map(item: T): F
    fun map(items: List<T>): List<F>
}
