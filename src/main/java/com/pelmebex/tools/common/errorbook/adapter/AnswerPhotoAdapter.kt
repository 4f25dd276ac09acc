/*
 * Shows the answer photos from a list that can be replaced; assigning data refreshes everything.
 * Edit clicks only report the row's position. Remove clicks delete the photo from the list
 * themselves, animate its removal and then report the old position.
 */
package com.pelmebex.tools.common.errorbook.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.datasql.bean.PicPrintBean
import com.pelmebex.tools.R

/** The answer photos of a mistake: each shown with its edit and remove buttons (a removed one leaves the list). */
class AnswerPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * May be set to null, which shows no rows.
     */
    var data: ArrayList<PicPrintBean>? = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var removeClick: ((Int) -> Unit)? = null
    private var editClick: ((Int) -> Unit)? = null

    fun setRemoveClickListener(click: (Int) -> Unit) {
        removeClick = click
    }

    fun setEditClickListener(click: (Int) -> Unit) {
        editClick = click
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_answer_photo, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data?.get(position) ?: return
        val view = holder.itemView
        GlideImageLoader.get().load(view.context, bean.editedPath, view.findViewById<ImageView>(R.id.tool_item_answer_image)!!)
        view.findViewById<android.view.View>(R.id.tool_item_answer_edit)!!.setOnClickListener {
            // The position is read at click time, so rows shifted by earlier removals report where
            // they now are.
            val at = holder.bindingAdapterPosition
            if (at != RecyclerView.NO_POSITION) editClick?.invoke(at)
        }
        view.findViewById<android.view.View>(R.id.tool_item_answer_remove)!!.setOnClickListener {
            val at = holder.bindingAdapterPosition
            if (at == RecyclerView.NO_POSITION) return@setOnClickListener
            // The removal happens before the listener is told, so when the listener runs the list
            // no longer holds the photo, and at is where it was.
            data?.removeAt(at)
            notifyItemRemoved(at)
            removeClick?.invoke(at)
        }
    }

    override fun getItemCount(): Int = data?.size ?: 0
}
