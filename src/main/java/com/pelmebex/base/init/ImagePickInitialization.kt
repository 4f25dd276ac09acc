/*
 * Configures the shared ImagePicker singleton at startup with the Glide loader and fixed selection
 * rules. It also routes the picker's toasts through the app's ToastHelper.
 */
package com.pelmebex.base.init

import android.content.Context
import android.view.Gravity

import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.imagepicker.view.CropImageView

import com.pelmebex.imagepicker.ImagePicker
import lib.app.imagepicker.toast.PickerToastManager
import com.pelmebex.widget.toast.ToastHelper

internal class ImagePickInitialization : AbstractInitialization<ImagePickInitialization.ImagePickConfig>() {
    override fun create(context: Context): ImagePickConfig {
        val imagePickConfig = ImagePickConfig(context)
        imagePickConfig.initImagePicker()
        return imagePickConfig
    }

    class ImagePickConfig(private val context: Context) {
        fun initImagePicker() {
            // Allows multi-select of up to nine images, with no camera entry and cropping off. The
            // style, save-rectangle flag and the 800 by 800 focus size are still set here.
            val imagePicker = ImagePicker.getInstance();
            imagePicker.setImageLoader(GlideImageLoader.get())
            imagePicker.setMultiMode(true)
            imagePicker.setShowCamera(false)
            imagePicker.setCrop(false)
            imagePicker.setSaveRectangle(true)
            imagePicker.setSelectLimit(9)
            imagePicker.setStyle(CropImageView.Style.RECTANGLE)
            imagePicker.setFocusWidth(800)
            imagePicker.setFocusHeight(800)
            // String messages go through the three-argument show with centered gravity. Resource
            // messages are first resolved with context.getString, then shown with ToastHelper's
            // default placement.
            val iImagePickToast = object : PickerToastManager.IToaster {
                override fun show(msg: String) {
                    ToastHelper.getHelper().show(msg, Gravity.CENTER, false)
                }

                override fun show(resource: Int) {
                    ToastHelper.getHelper().show(context.getString(resource))
                }
            }
            PickerToastManager.getInstance(context).setIToaster(iImagePickToast)
        }
    }

}
