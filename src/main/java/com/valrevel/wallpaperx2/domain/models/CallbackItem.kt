/*
 * A sealed set of item events, each carrying data of type T. ItemClickView also holds the View,
 * and out T lets a callback typed on a subtype be used where a supertype is expected.
 */
package com.valrevel.wallpaperx2.domain.models

import android.view.View

sealed class CallbackItem<out T : Any> {

    data class ItemClick<out T : Any>(val data: T) : CallbackItem<T>()

    data class ItemLongClick<out T : Any>(val data: T) : CallbackItem<T>()

    data class ItemClickView<out T : Any>(val view: View, val data: T) : CallbackItem<T>()

    data class NeedCoverUpdate<out T : Any>(val data: T) : CallbackItem<T>()
}
