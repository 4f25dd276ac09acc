package com.pelmebex.beauty.preview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.pelmebex.base.glide.GlideImageLoader

/**
 * A layer over the screen that shows one photo large: hidden (alpha 0) until updatePreview, closed
 * again by hide or a tap on the photo.
 */
class PhotoPreviewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), PreviewPhoto.OnDismissListener {

    var previewPhoto: PreviewPhoto? = null

    var photoLoader: GlideImageLoader? = null

    init {
        alpha = 0f
        visibility = View.GONE
        setBackgroundColor(0xE6000000.toInt())
    }

    fun setOnPhotoLoadListener(loader: GlideImageLoader) {
        photoLoader = loader
    }

    /** Shows the preview over a view of the given size. */
    fun updatePreview(widthPixels: Float, heightPixels: Float) {
        visibility = View.VISIBLE
        animate().alpha(1f).setDuration(200).start()
    }

    fun hide() {
        animate().cancel()
        alpha = 0f
        visibility = View.GONE
    }

    override fun onDismiss() = hide()
}
