/*
 * Shows a QR-code camera preview and hands the first decoded text back to the activity that
 * started it. initListeners registers this fragment as the scan view's delegate, so decode results
 * and camera failures come back through the callback methods below. The camera runs between
 * onStart and onStop, and the scan view is destroyed in onDestroyView. A successful scan sets
 * RESULT_OK with the text under "key_scan" and finishes the host activity.
 */
package com.velbedex.ecprint.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.velbedex.ecprint.R
import com.pelmebex.base.base.BaseFragmentX
import common.app.ui.databinding.FragmentScanDeviceBinding

class ScanDeviceFrag : BaseFragmentX<FragmentScanDeviceBinding>(),QRCodeView.Delegate {

    companion object {
        fun getFragment(): ScanDeviceFrag {
            return ScanDeviceFrag()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_device
    }

    override fun initListeners() {
        mDatabind.backView.setOnClickListener {
            mActivity?.onBackPressed()
        }
        // Without this registration, onScanQRCodeSuccess and onScanQRCodeOpenCameraError are never
        // called.
        mDatabind.qrCodeView.setDelegate(this)
    }

    override fun onScanQRCodeOpenCameraError() {
        mActivity?.showMessage(R.string.scan_device_err_camera, false)
    }

    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
    }

    /**
     * A null result is still put into the intent, so callers reading "key_scan" must handle null.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        val intent= Intent()
        intent.putExtra("key_scan",result)
        mActivity?.setResult(Activity.RESULT_OK,intent)
        mActivity?.finish()
    }

    override fun onDestroyView() {
        // The scan view is released before super.onDestroyView, while the binding can still be
        // used.
        mDatabind.qrCodeView.onDestroy()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Camera start and spot detection are handed to processDelay with 200 rather than run
        // directly in onStart.
        processDelay(200) {
            mDatabind.qrCodeView.startCamera()
            mDatabind.qrCodeView.startSpotAndShowRect()
        }
    }

    override fun onStop() {
        super.onStop()
        // This pairs with the start in onStart, so the camera is stopped whenever the fragment
        // leaves the started state.
        mDatabind.qrCodeView.stopCamera()
    }
}
