/*
 * Shows one wallpaper, taken from the fragment arguments, in a zoomable view and lets the user
 * install it or mark it as a favorite. Picasso loads the cover; on success the button row slides
 * up and the indicator fades in. The install button stores a start time and asks the view model to
 * download. A true progressState hides the controls and opens a progress dialog, and a false one
 * closes it no sooner than 30 seconds after that start. The downloaded path then goes to the
 * system crop-and-set intent.
 */
package com.valrevel.wallpaperx2.presentation.wallpapers.detail

import android.app.WallpaperManager
import android.os.Bundle
import android.os.Handler
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.button.MaterialButton
import com.iammert.photoviewindicatorlib.PhotoViewIndicator
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.common.DebugContract
import com.valrevel.wallpaperx2.core.extension.hideWithAlpha
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.core.extension.showToast
import com.valrevel.wallpaperx2.core.extension.showWithAlpha
import com.valrevel.wallpaperx2.core.extension.slideDown
import com.valrevel.wallpaperx2.core.extension.slideUp
import com.valrevel.wallpaperx2.core.platform.base.BaseScreen
import com.valrevel.wallpaperx2.domain.models.DetailItem
import com.valrevel.wallpaperx2.domain.models.NetworkStatus
import com.valrevel.wallpaperx2.presentation.base.ProgressDialogX
import com.valrevel.wallpaperx2.presentation.widgets.CircleProgressView
import com.like.LikeButton
import com.like.OnLikeListener
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.io.File
import java.util.concurrent.TimeUnit
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class WallpapersDetailScreen : BaseScreen() {

  private val vm by viewModel<DetailWallVm>()

  private var progressDialog: ProgressDialogX? = null
  /**
   * Set only by the install click. While it is still 0, the timeout works out to 30000 ms after
   * the epoch, so any current time is later and the dialog hides at once.
   */
  private var startLoadTime = 0L
  // Runs the delayed dialog hide; what is still pending is dropped with the view.
  private val hideHandler = Handler()

  companion object {
    private const val TAG = "WallpapersScreen"
    const val DETAIL_ARG = "detail_category"
  }

  private val debug by inject<DebugContract>()

  /**
   * Returns null when there are no arguments or no DETAIL_ARG entry; most callers below use !!, so
   * they throw in that case.
   */
  private fun getItem(): DetailItem? {
    return arguments?.getParcelable(DETAIL_ARG)
  }

  override fun layoutId(): Int = R.layout.wallpapers_screen_layout

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStatusBarColor(android.R.color.transparent)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    debug.log("$TAG load wallpaper ${getItem()?.coverUrl}")

    // setup indicator view
    val indicator = requireView().findViewById<PhotoViewIndicator>(R.id.detail_screen_indicator)

    val photoView = requireView().findViewById<PhotoView>(R.id.wall_detail_pv)

    indicator.setPhotoView(photoView)

    // The spinner keeps running until one of the Picasso callbacks stops it.
    requireView().findViewById<CircleProgressView>(R.id.wall_detail_progress).start()
    Picasso.get().load(getItem()?.coverUrl)
      .into(requireView().findViewById<PhotoView>(R.id.wall_detail_pv), object : Callback.EmptyCallback() {
        override fun onSuccess() {
          super.onSuccess()
          requireView().findViewById<CircleProgressView>(R.id.wall_detail_progress).stop()

          requireView().findViewById<LinearLayout>(R.id.detail_screen_btn_container)
            .slideUp()
          requireView().findViewById<PhotoViewIndicator>(R.id.detail_screen_indicator)
            .showWithAlpha(350)
        }

        override fun onError(e: Exception?) {
          super.onError(e)
          debug.event(e?.message)
          requireView().findViewById<CircleProgressView>(R.id.wall_detail_progress).stop()
          Toast.makeText(requireActivity(), getString(R.string.error_load_wallpaper), Toast.LENGTH_SHORT).show()
        }
      })

    // The close action runs first, and the controls hide and navigation goes up 250 ms later.
    setupCloseBtn(R.drawable.ic_close_black_24dp) {
      actionForCloseScreen()
      Handler().postDelayed({
        requireView().findViewById<PhotoViewIndicator>(R.id.detail_screen_indicator)
          .hideWithAlpha(150)
        requireView().findViewById<LinearLayout>(R.id.detail_screen_btn_container)
          .slideDown()
        findNavController().navigateUp()
      }, 250)
    }

    // SUCCESS and FAILED both restore the controls; any other status leaves the dialog showing.
    vm.state.observe(this, Observer {
      when (it.status) {
        NetworkStatus.SUCCESS -> {
          hideProgressDialog()
        }
        NetworkStatus.FAILED -> {
          hideProgressDialog()
        }
      }
    })

    vm.progressState.observe(this, Observer {
      if (it != null) {
        if (it) {
          requireView().findViewById<PhotoViewIndicator>(R.id.detail_screen_indicator)
            .hideWithAlpha(150)
          requireView().findViewById<LinearLayout>(R.id.detail_screen_btn_container)
            .slideDown()
          actionForCloseScreen()

          // A new dialog is created for each true emission and replaces the previous reference.
          progressDialog = ProgressDialogX()
          progressDialog?.show(childFragmentManager, ProgressDialogX.PROGRESS_DIALOG)
          // Must come after the dialog is created, because it observes that dialog's
          // callbackEvent.
          setupProgressCallback()
        } else {
          val currentTime = now()
          debug.log("$TAG now $currentTime")
          debug.log("$TAG startLoadTime $startLoadTime")
          // Example: with a start of 1000 and now at 11000, the timeout is 31000 and the hide is
          // posted 20000 ms later; with now at 40000, it hides right away.
          val timeout = startLoadTime + TimeUnit.SECONDS.toMillis(30)
          debug.log("$TAG timeout $timeout")
          if (currentTime > timeout) {
            debug.log("$TAG timeout is out! :(")
            hideProgressDialog()
          } else {
            val timeDelay = (timeout - currentTime)
            debug.log("$TAG timeDelay $timeDelay")
            hideHandler.postDelayed({
              debug.log("$TAG time delay is out! :)))")
              hideProgressDialog()
            }, timeDelay)
          }
        }
      }
    })

    vm.showToast.observe(this, Observer { it?.let { msg -> showToast(msg) } })

    // The path is wrapped in a content URI through the FileProvider authority so the crop intent
    // can read the file.
    vm.livePath.observe(this, Observer { fileName ->
      val wallpaperManager = WallpaperManager.getInstance(requireActivity())
      val file = File(fileName)
      val fileUri = FileProvider.getUriForFile(requireActivity(), "my.wallpapers.averdsoft.provider", file)
      requireActivity().startActivity(wallpaperManager.getCropAndSetWallpaperIntent(fileUri))
    })

    setupUi()
  }

  override fun onDestroyView() {
    // Drops pending delayed hides, since hideProgressDialog calls requireView and would throw once
    // the view is gone.
    hideHandler.removeCallbacksAndMessages(null)
    super.onDestroyView()
  }

  /**
   * Shared by the state observer, the progress observer and the cancel callback; does nothing to
   * the dialog if none was created.
   */
  private fun hideProgressDialog() {
    progressDialog?.dismiss()
    requireView().findViewById<LinearLayout>(R.id.detail_screen_btn_container).slideUp()
    requireView().findViewById<PhotoViewIndicator>(R.id.detail_screen_indicator).showWithAlpha(400)

    showCloseBtn()
  }

  private fun setupProgressCallback() {
    // A true value means the user cancelled in the dialog, which stops the download for this
    // item's downloadUrl.
    progressDialog?.callbackEvent?.observe(this, Observer {
      if (it != null) {
        if (it) {
          hideProgressDialog()
          vm.cancelLoadWallpaper(getItem()!!.downloadUrl)
        }
      }
    })
  }

  private fun setupUi() {

    requireView().findViewById<MaterialButton>(R.id.detail_screen_install_btn)
      .onClick {
        // Recorded before the download starts so the 30-second window counts from the click.
        startLoadTime = now()
        vm.loadWallpaperFromNetwork(requireActivity(), getItem()!!.downloadUrl)
        vm.addHistory(getItem()!!)
      }

    // The stored favorite flag sets the like button; null values leave it unchanged.
    vm.checkFavorite(getItem()!!.id)
      .observe(this, Observer {
        if (it != null) {
          requireView().findViewById<LikeButton>(R.id.detail_screen_favorite_btn).isLiked = it
        }
      })

    requireView().findViewById<LikeButton>(R.id.detail_screen_favorite_btn)
      .setOnLikeListener(object : OnLikeListener {
        override fun unLiked(likeButton: LikeButton?) {
          vm.removeFavorite(getItem()!!.id)
          showToast(getString(R.string.favorite_remove_msg))
        }

        override fun liked(likeButton: LikeButton?) {
          vm.addFavorite(getItem()!!)
          showToast(getString(R.string.favorite_add_msg))
        }
      })
  }


  /**
   * Wall-clock milliseconds, used for both the start time and the timeout check.
   */
  private fun now() = System.currentTimeMillis()
}
