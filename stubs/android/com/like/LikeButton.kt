// Stand-in for LikeButton (no registry serves it): a star toggle; a click flips isLiked and tells the OnLikeListener, setting isLiked from code does not.
package com.like

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

interface OnLikeListener {
    fun liked(likeButton: LikeButton?)
    fun unLiked(likeButton: LikeButton?)
}

class LikeButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var likeListener: OnLikeListener? = null

    var isLiked = false
        set(value) {
            field = value
            setImageResource(if (value) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
            contentDescription = if (value) "Liked, tap to remove from favorites" else "Not liked, tap to add to favorites"
        }

    init {
        isClickable = true
        isFocusable = true
        isLiked = false
    }

    fun setOnLikeListener(listener: OnLikeListener?) {
        likeListener = listener
    }

    /**
     * The icon swaps at once with no animation, unlike the library's LikeButton, which animates
     * the icon when it is liked.
     */
    override fun performClick(): Boolean {
        isLiked = !isLiked
        if (isLiked) likeListener?.liked(this) else likeListener?.unLiked(this)
        return super.performClick()
    }
}
