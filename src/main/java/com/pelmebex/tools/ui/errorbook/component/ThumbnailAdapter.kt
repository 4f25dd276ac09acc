/*
 * Loads each input bean's scanImg into the inflated thumbnail with GlideImageLoader and reports
 * taps as positions through the callback from setClickCallBack; a null list shows no thumbnails.
 */
package com.pelmebex.tools.ui.errorbook.component

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookInputBean

/** The captured questions' thumbnails on the input screen; a tap turns to its page. */
class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var data: MutableList<ErrorBookInputBean>? = null
        set(value) {
            field = value
            // Every assignment rebinds all rows, the same list included.
            notifyDataSetChanged()
        }

    private var clickCallBack: ((Int) -> Unit)? = null

    fun setClickCallBack(callBack: (Int) -> Unit) {
        clickCallBack = callBack
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_input_thumb, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The layout's root view is the ImageView itself, and this cast depends on it.
        val image = holder.itemView as ImageView
        GlideImageLoader.get().load(image.context, data?.get(position)?.scanImg, image)
        // The position is read when tapped, not when bound, so it follows rows that moved; without
        // a callback the tap is ignored.
        image.setOnClickListener { clickCallBack?.invoke(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = data?.size ?: 0
}
