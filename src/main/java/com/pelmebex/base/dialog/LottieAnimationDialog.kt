package com.pelmebex.base.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView

/**
 * A dialog that plays a Lottie animation from the app's assets (its JSON and image folder); a tap
 * on it runs the click listener and closes it. An animation the assets lack leaves it empty.
 */
class LottieAnimationDialog : DialogFragment() {
    private var fileName: String? = null
    private var imageFolder: String? = null
    private var onClick: (() -> Unit)? = null

    fun setLottieFileName(name: String) {
        fileName = name
    }

    fun setLottieImageAssetsFolder(folder: String) {
        imageFolder = folder
    }

    fun setOnClickListener(listener: () -> Unit) {
        onClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LottieAnimationView(requireContext()).apply {
            setFailureListener { }
            imageAssetsFolder = imageFolder
            fileName?.let { setAnimation(it) }
            repeatCount = com.airbnb.lottie.LottieDrawable.INFINITE
            playAnimation()
            minimumWidth = resources.displayMetrics.widthPixels * 4 / 5
            minimumHeight = resources.displayMetrics.widthPixels * 4 / 5
            setOnClickListener {
                onClick?.invoke()
                dismiss()
            }
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
