/*
 * A base Fragment inflates the subclass layout returned by layoutId() and offers toolbar helpers
 * that find views by fixed IDs in that layout, so every subclass layout must contain them. The
 * helpers call requireView, so they work only while the fragment's view exists. A shared scroll
 * listener toggles toolbar elevation from the list position. After isChangeStatusBarColor() is
 * called, the same listener also switches the status bar and toolbar between two colours.
 */
package com.valrevel.wallpaperx2.core.platform.base

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valrevel.wallpaperx2.R
import com.valrevel.wallpaperx2.core.extension.hideWithAlpha
import com.valrevel.wallpaperx2.core.extension.onClick
import com.valrevel.wallpaperx2.core.extension.showWithAlpha
import com.valrevel.wallpaperx2.presentation.widgets.ToolbarX

abstract class BaseScreen : Fragment() {
    /**
     * Set to true only by isChangeStatusBarColor and never reset here; scrollListener reads it on
     * every scroll event.
     */
    private var changeColorStatusBar: Boolean = false
    /**
     * Assigned in onAttach only when the host is an AppCompatActivity; otherwise reading it throws
     * UninitializedPropertyAccessException, for example in setToolbarBackgroundColor.
     */
    protected lateinit var appCompatActivity: AppCompatActivity
    protected var listState: Parcelable? = null

    fun showEmptyState() {

    }

    fun hideEmptyState() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AppCompatActivity) {
            appCompatActivity = context
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(layoutId(), container, false)

    fun showToolbarProgress(animationDuration: Long = 300L) =
        requireView().findViewById<ProgressBar>(R.id.toolbar_progress).showWithAlpha(animationDuration)

    fun hideToolbarProgress(animationDuration: Long = 300L) =
        requireView().findViewById<ProgressBar>(R.id.toolbar_progress).hideWithAlpha(animationDuration)

    /**
     * Fades the title in over 400 ms on every call, even if the title is already visible.
     */
    fun setToolbarTitle(title: String) {
        requireView().findViewById<AppCompatTextView>(R.id.toolbar_title).apply {
            text = title
            showWithAlpha(400L)
        }
    }

    /**
     * Each call replaces the button's click listener, so only the most recent callback runs.
     */
    fun setupCloseBtn(@DrawableRes resourceId: Int, callback: () -> Unit) {
        requireView().findViewById<AppCompatImageButton>(R.id.toolbar_close_btn).apply {
            setImageDrawable(ContextCompat.getDrawable(requireContext(), resourceId))
            onClick { callback() }
            showWithAlpha(300L)
        }
    }

    /**
     * The button fades out over 300 ms and the title over 350 ms; both end INVISIBLE, keeping
     * their toolbar space.
     */
    fun actionForCloseScreen() {
        requireView().findViewById<AppCompatImageButton>(R.id.toolbar_close_btn).hideWithAlpha(300L)
        requireView().findViewById<AppCompatTextView>(R.id.toolbar_title).hideWithAlpha(350L)
    }

    fun showCloseBtn() =
        requireView().findViewById<AppCompatImageButton>(R.id.toolbar_close_btn).showWithAlpha(300L)

    /**
     * Resolves the colour through requireContext, while setToolbarBackgroundColor uses
     * appCompatActivity and therefore depends on onAttach having set it.
     */
    fun setToolbarBackground(@ColorRes idRes: Int) =
        requireView().findViewById<ToolbarX>(R.id.toolbar_x).run {
            setBackgroundColor(ContextCompat.getColor(requireContext(), idRes))
        }

    fun getToolbar(): ToolbarX = requireView().findViewById<ToolbarX>(R.id.toolbar_x)

    /**
     * Despite the question-like name, this only enables colour switching in scrollListener and
     * returns nothing.
     */
    fun isChangeStatusBarColor() {
        changeColorStatusBar = true
    }

    /**
     * Resolves the colour resource and writes it to the host activity window's status bar.
     */
    fun setStatusBarColor(@ColorRes color: Int) = requireActivity().run {
        window.statusBarColor = ContextCompat.getColor(requireContext(), color)
        window.statusBarColor = ContextCompat.getColor(requireActivity(), color)

    }

    fun setToolbarBackgroundColor(@ColorRes color: Int) =
        requireView().findViewById<ToolbarX>(R.id.toolbar_x).run {
            setBackgroundColor(ContextCompat.getColor(appCompatActivity, color))
        }

    /**
     * Built once per fragment instance, so subclasses can attach the same listener to a
     * RecyclerView.
     */
    protected val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(-1) is true when the list is scrolled away from its top. At
                // the top it is false, giving colorPrimary and no toolbar elevation.
                val toShow = recyclerView.canScrollVertically(-1)
                if (changeColorStatusBar) {
                    when (toShow) {
                        true -> setStatusBarColor(R.color.colorPrimaryDark)
                        else -> setStatusBarColor(R.color.colorPrimary)
                    }
                    when (toShow) {
                        true -> setToolbarBackgroundColor(R.color.colorPrimaryDark)
                        else -> setToolbarBackgroundColor(R.color.colorPrimary)
                    }
                }
                // Runs whether or not colour switching is enabled, so elevation always follows the
                // scroll position.
                requireView().findViewById<ToolbarX>(R.id.toolbar_x)
                    .setElevationVisibility(toShow)
            }
        }

    /**
     * Must name a layout that contains toolbar_x, toolbar_title, toolbar_close_btn and
     * toolbar_progress, because the helpers above look them up by those IDs.
     */
    abstract fun layoutId(): Int
}
