/*
 * Feeds a banner with paper pages. setData replaces the list and redraws it, and each page is
 * inflated from base_item_paper_page with its picture loaded from nameUrl.
 */
package com.pelmebex.banner.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.bean.Paper
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.tools.R
import com.youth.banner.adapter.BannerAdapter

/** The pages of a paper in a gallery banner, each its picture; with showPageNumber each page also shows its number. */
class PaperBannerAdapter(private val showPageNumber: Boolean) :
    BannerAdapter<Paper, PaperBannerAdapter.PageHolder>(mutableListOf()) {

    class PageHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes holder creation throw if the layout lacks either view.
         */
        val image: ImageView = view.findViewById(R.id.base_paper_page_image)!!
        val number: TextView = view.findViewById(R.id.base_paper_page_number)!!
    }

    fun setData(papers: List<Paper>) {
        setDatas(papers)
        notifyDataSetChanged()
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.base_item_paper_page, parent, false))

    override fun onBindView(holder: PageHolder, data: Paper, position: Int, size: Int) {
        GlideImageLoader.get().loadImage(holder.itemView.context, data.nameUrl, holder.image)
        // The label shows the paper's own position field, not the adapter position, and visibility
        // is set on every bind because holders are reused.
        holder.number.text = data.position.toString()
        holder.number.visibility = if (showPageNumber) android.view.View.VISIBLE else android.view.View.GONE
    }
}
