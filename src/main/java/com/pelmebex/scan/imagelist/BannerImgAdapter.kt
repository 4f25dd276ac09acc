/*
 * Binds PicPrintBean items into one banner item layout and, in tail mode, ends the list with a
 * blank placeholder slot. setDataWithTail and setDataWithoutTail set withTail before handing a
 * list to setData, and bindItem reads that flag to decide which slot is the placeholder. Taps on
 * delete, edit, image and the empty view go to the nullable callbacks, which CommonScanBanner
 * fills in.
 */
package com.pelmebex.scan.imagelist

import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.pelmebex.base.core.BaseBindAdapter
import com.pelmebex.base.ext.getImagePath
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.photo.R
import com.pelmebex.photo.databinding.PhItemBannerImgsBinding

class BannerImgAdapter : BaseBindAdapter<PicPrintBean>(ArrayList<PicPrintBean>()) {
    var editClickCallBack: ((PicPrintBean, Int) -> Unit)? = null
    var emptyClickCallBack: (() -> Unit)? = null
    /**
     * Read on every bind; true means the last data position holds the appended blank bean rather
     * than a real picture.
     */
    private var withTail = false
    var onDeleteClickListener: ((PicPrintBean, Int) -> Unit)? = null
    private val tipDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setPositiveStringId(R.string.base_ok)
            setNegativeStringId(R.string.base_cancle)
            setShowIcon(true)
            setGetViewListener { view, dialog -> }
        }
    }

    override fun bindItem(
        holder: BaseBindAdapter.BindViewHolder,
        `object`: PicPrintBean,
        datasPosition: Int,
        totalPosition: Int
    ) {
        val bind = holder.bind as PhItemBannerImgsBinding
        val context = holder.itemView.context
        // Listeners are attached before the tail check, so in the placeholder slot a tap on the
        // image still sends the blank bean and its position to editClickCallBack.
        bind.phItemBannerimgClose.setOnClickListener {
            onDeleteClickListener?.invoke(`object`, datasPosition)
        }
        bind.phItemBannerimgEmpty.setOnClickListener {
            emptyClickCallBack?.invoke()
        }
        bind.phItemBannerimgImg.setOnClickListener {
            editClickCallBack?.invoke(`object`, datasPosition)
        }
        bind.phItemBannerimgEdit.setOnClickListener {

            editClickCallBack?.invoke(`object`, datasPosition)
        }
        if (withTail) {
            // Only the last position is the placeholder: with three real beans the list holds
            // four, so position 3 (3 + 1 == 4) shows the empty view while positions 0 to 2 load
            // images.
            if (datasPosition + 1 == mDatas.size) {
                bind.phItemBannerimgImg.setImageDrawable(
                    ColorDrawable(ContextCompat.getColor(context, R.color.base_white))
                )
                // Held views are reused across positions, so each branch sets the background and
                // all three visibilities rather than relying on layout defaults.
                bind.phItemBannerimgImg.background = null
                bind.phItemBannerimgClose.visibility = View.INVISIBLE
                bind.phItemBannerimgEdit.visibility = View.INVISIBLE
                bind.phItemBannerimgEmpty.visibility = View.VISIBLE
            } else {
                //设置背景为白色
                bind.phItemBannerimgImg.setBackgroundResource(R.color.base_white)
                GlideImageLoader.get().loadImage(context, `object`.getImagePath(), bind.phItemBannerimgImg)
                bind.phItemBannerimgClose.visibility = View.VISIBLE
                bind.phItemBannerimgEdit.visibility = View.VISIBLE
                bind.phItemBannerimgEmpty.visibility = View.GONE
            }
        } else {
            GlideImageLoader.get().loadImage(context, `object`.getImagePath(), bind.phItemBannerimgImg)
            bind.phItemBannerimgClose.visibility = View.VISIBLE
            bind.phItemBannerimgEdit.visibility = View.VISIBLE
            bind.phItemBannerimgEmpty.visibility = View.GONE
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.ph_item_banner_imgs
    }

    fun setDataWithTail(datas: MutableList<PicPrintBean>?) {
        datas?.let {
            //要给列表最后面添加一个空的
            withTail = true
            // Copies into a new list before adding the blank bean, so the caller's list does not
            // gain the extra item; a null argument leaves the data and withTail unchanged.
            val list = ArrayList<PicPrintBean>()
            list.addAll(it)
            list.add(PicPrintBean())
            setData(list)

        }
    }

    fun setDataWithoutTail(datas: MutableList<PicPrintBean>?) {
        datas?.let {
            withTail = false
            setData(it)
        }
    }


}
