/*
 * Bundles a LiveData of paged items with its load and refresh states and the callbacks that
 * refresh or retry it.
 */
package com.valrevel.wallpaperx2.domain.models

import androidx.lifecycle.LiveData
import androidx.paging.PagedList

data class Listing<T>(
    val pagedList: LiveData<PagedList<T>>,
    val networkState: LiveData<LoadState>,
    val refreshState: LiveData<LoadState>,
    val refresh: () -> Unit,
    val retry: () -> Unit
)
