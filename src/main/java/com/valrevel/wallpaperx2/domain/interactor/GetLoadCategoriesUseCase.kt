/*
 * Loads categories on the IO dispatcher, either straight from a categories request or by first
 * fetching a main entry whose key and path build that request. Load state goes to the categories
 * repository, and listing also delegates to that repository.
 */
package com.valrevel.wallpaperx2.domain.interactor

import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.domain.models.Category
import com.valrevel.wallpaperx2.domain.models.Listing
import com.valrevel.wallpaperx2.domain.models.LoadState
import com.valrevel.wallpaperx2.domain.models.Request
import com.valrevel.wallpaperx2.domain.models.Result
import com.valrevel.wallpaperx2.domain.repositories.categories.CategoriesRepository
import com.valrevel.wallpaperx2.domain.repositories.main.MainRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetLoadCategoriesUseCase(
    private val debug: DebugContract,
    private val mainRepo: MainRepository,
    private val categoriesRepo: CategoriesRepository
) : UseCase<Category> {

    override fun listing(request: Request): Listing<Category> {
        return categoriesRepo.listing(request)
    }

    /**
     * withContext moves every repository call off the caller's thread, and execute suspends until
     * the chosen branch finishes.
     */
    override suspend fun execute(request: Request): Unit = withContext(Dispatchers.IO) {
        when(request) {
            is Request.Main -> {
                debug.log("GetLoadCategories Load Main!")
                // LOADING is posted before the main fetch, so the state is set while both steps
                // run; on success this method posts no further state itself.
                categoriesRepo.postState(LoadState.LOADING)
                val result = mainRepo.loadData(request)
                when (result) {
                    is Result.Error -> {
                        // A failed main load ends here with its failure posted, and no categories
                        // request is made.
                        categoriesRepo.postState(LoadState.error(result.fail))
                    }
                    is Result.Success -> {
                        // The main entry supplies the key and path for the categories request
                        val data = result.data
                        categoriesRepo.loadData(Request.Categories(data.key, data.path))
                    }
                }
            }
            is Request.Categories -> {
                debug.log("GetLoadCategories Load Categories!")
                // A direct categories request skips the LOADING post made on the Main path.
                categoriesRepo.loadData(request)
            }
        }
    }

    companion object {
        private const val TAG = "GetLoadCategories"
    }
}
