package com.pelmebex.base.glide

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.pelmebex.imagepicker.loader.ImageLoader

/** Loads the app's images through Glide. */
class GlideImageLoader private constructor() : ImageLoader {
    fun displayImage(context: Context, url: String?, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    fun loadImage(context: Context?, url: String?, imageView: ImageView) {
        if (context == null || isDestroyed(context)) return
        Glide.with(context).load(url).into(imageView)
    }

    fun loadResource(context: Context?, @DrawableRes resId: Int, imageView: ImageView) {
        if (context == null || isDestroyed(context)) return
        Glide.with(context).load(resId).into(imageView)
    }

    private fun isDestroyed(context: Context) = context is Activity && (context.isFinishing || context.isDestroyed)

    /** Fetches the image into Glide's cache, so that it shows at once when it is needed. */
    fun preload(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        Glide.with(context).load(url).preload()
    }

    override fun displayImage(activity: Activity, path: String?, imageView: ImageView, width: Int, height: Int) {
        Glide.with(activity).load(path).override(width, height).into(imageView)
    }

    /** A photo of the photo browser, into its zoomable view. */
    fun loadPhoto(context: Context?, url: String?, imageView: ImageView) {
        loadImage(context, url, imageView)
    }

    /** Whether the context is an activity that is finishing or gone (Glide cannot load for it). */
    fun isActivityDestroyed(context: Context?): Boolean = context == null || isDestroyed(context)

    fun load(context: Context?, url: String?, imageView: ImageView) {
        loadImage(context, url, imageView)
    }

    fun loadUri(context: Context?, uri: android.net.Uri?, imageView: ImageView) {
        if (context == null || isDestroyed(context)) return
        Glide.with(context).load(uri).into(imageView)
    }

    /** The image, with the placeholder while it loads and the error picture if it fails. */
    fun loadWithPlaceholder(context: Context?, url: String?, imageView: ImageView, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
        if (context == null || isDestroyed(context)) return
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView)
    }

    /** A picture with its corners rounded by the given radius in pixels. */
    fun loadRoundedImage(context: Context?, path: String?, imageView: ImageView, radius: Int) {
        if (context == null || isDestroyed(context)) return
        Glide.with(context).load(path).transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)).into(imageView)
    }

    companion object {
        private val loader = GlideImageLoader()

        @JvmStatic
        fun get() = loader
    }

    /** Shows the animated image (a GIF resource), looping. */
    fun loadGif(context: Context?, @DrawableRes resId: Int, imageView: ImageView) {
        if (context == null || isActivityDestroyed(context)) return
        Glide.with(context).load(resId).into(imageView)
    }

    /** Shows the animated image (a GIF resource), played once. */
    fun loadGifOnce(context: Context?, @DrawableRes resId: Int, imageView: ImageView) {
        if (context == null || isActivityDestroyed(context)) return
        Glide.with(context).load(resId).listener(object : com.bumptech.glide.request.RequestListener<android.graphics.drawable.Drawable> {
            override fun onLoadFailed(e: com.bumptech.glide.load.engine.GlideException?, model: Any?,
                target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?, isFirstResource: Boolean) = false

            override fun onResourceReady(resource: android.graphics.drawable.Drawable?, model: Any?,
                target: com.bumptech.glide.request.target.Target<android.graphics.drawable.Drawable>?,
                dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                (resource as? com.bumptech.glide.load.resource.gif.GifDrawable)?.setLoopCount(1)
                return false
            }
        }).into(imageView)
    }
}
