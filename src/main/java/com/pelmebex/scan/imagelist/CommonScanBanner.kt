/*
 * Banner of PicPrintBean pages backed by one BannerImgAdapter: the callbacks and data setters
 * forward to it, and data returns its list, with the blank tail bean included in tail mode.
 */
package com.pelmebex.scan.imagelist

import android.content.Context
import android.util.AttributeSet
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.common.utils.DensityUtils
import com.youth.banner.Banner

class CommonScanBanner(context: Context, attrs: AttributeSet?) :
    Banner<PicPrintBean, BannerImgAdapter>(context, attrs) {
    private val mAdapter by lazy { BannerImgAdapter() }
    var onItemRemovedCallBack: ((PicPrintBean, Int) -> Unit)? = null
        set(value) {
            // Each setter also assigns the adapter's listener, so reassigning the callback
            // replaces it there too.
            field = value
            mAdapter.onDeleteClickListener = field
        }
    var onItemEditCallBack: ((PicPrintBean, Int) -> Unit)? = null
        set(value) {
            field = value
            mAdapter.editClickCallBack = field
        }
    var onItemEmptyCallBack: (() -> Unit)? = null
        set(value) {
            field = value
            mAdapter.emptyClickCallBack = field
        }
    val data: MutableList<PicPrintBean>
        get() = mAdapter.data

    init {
        setStartPosition(0)
        isAutoLoop(false)
        setAdapter(mAdapter, false)
        setBannerGalleryEffect(20, 1, 0.9f)
        // Posted so that height is already measured; page width is height × 2520 / 3564. Example:
        // height 1000 px gives 707 px, a 1080 px screen leaves 186.5 px on each side, and density
        // 3 turns that into 62 dp in place of 20, which stays when the page fills the screen.
        post {
            val imageWidth = height.toFloat() * 2520f / 3564f
            var leftWidth =
                (DensityUtils.getScreenWidth(context) - imageWidth) / 2
            if (leftWidth > 0) {
                // px -> dp
                setBannerGalleryEffect(
                    (leftWidth / context.resources.displayMetrics.density + 0.5f).toInt(), 1, 0.9f
                )
            }

        }
    }


    fun setDataWithTail(data: MutableList<PicPrintBean>) {
        mAdapter.setDataWithTail(data)
    }

    fun setDataWithoutTail(data: MutableList<PicPrintBean>) {
        mAdapter.setDataWithoutTail(data)
    }
}
