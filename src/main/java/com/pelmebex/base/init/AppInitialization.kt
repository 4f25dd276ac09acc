/*
 * Startup helpers that run on the Default dispatcher. initARoute starts image picker setup as a
 * separate coroutine, installs a global RxJava error handler that forwards to the host, and builds
 * the image detector. initImagePick configures the shared ImagePicker singleton and sends
 * ImageProcessor messages to toasts.
 */
package com.pelmebex.base.init

import android.view.Gravity
import com.pelmebex.base.app.AppHost
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.widget.toast.ToastHelper
import com.pelmebex.imagepicker.ImagePicker
import com.pelmebex.imagepicker.util.ImageProcessor
import com.pelmebex.imagepicker.view.CropImageView
import com.pelmebex.proc.ImageProc
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun initARoute(host: AppHost): Unit = withContext(Dispatchers.Default) {
    // Launched in GlobalScope rather than as a child, so initARoute does not wait for it and
    // picker setup may finish after it returns.
    GlobalScope.launch { initImagePick(host) }
    RxJavaPlugins.setErrorHandler(host::handleRxError)
    ImageProc.buildImageDetector(host.context)
}

suspend fun initImagePick(host: AppHost): Unit = withContext(Dispatchers.Default) {
    val imagePicker = ImagePicker.getInstance()
    //设置图片加载器
    imagePicker.setImageLoader(GlideImageLoader.get())
    imagePicker.setMultiMode(true)
    imagePicker.setShowCamera(false)
    //是否允许裁剪
    imagePicker.setCrop(false)
    //是否按矩形区域保存
    imagePicker.setSaveRectangle(true)
    //选中数量限制
    imagePicker.setSelectLimit(9)
    //裁剪框的形状
    imagePicker.setStyle(CropImageView.Style.RECTANGLE)
    imagePicker.setFocusWidth(800)
    imagePicker.setFocusHeight(800)

    val context = host.context
    ImageProcessor.get(context).setIToaster(object : ImageProcessor.IToaster {
        override fun showMessage(msg: String) {
            ToastHelper.getHelper().showAtGravity(msg, Gravity.CENTER, false)
        }

        // Resolves the resource id to text through the host context, then uses the plain show
        // instead of the centred variant used for string messages.
        override fun showMessageRes(resId: Int) {
            ToastHelper.getHelper().show(host.context.getString(resId))
        }
    })
}
