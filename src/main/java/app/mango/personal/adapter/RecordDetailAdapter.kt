/*
 * Shows a print record's files, copying the given list into its own so that later changes to the
 * caller's list do not appear. Each bind sets the name and the print-again button, then shows
 * either a fixed document icon or the preview loaded through GlideImageLoader. The printDoc flag
 * chooses between them for every row. setPrintDoc does not notify the list, so it takes effect
 * only at the next bind.
 */
package app.mango.personal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mango.base.listener.OnPhotoPreviewListener
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.datasql.bean.PrintRecordDetailBean
import com.pelmebex.personal.R

/**
 * The files of a print record: each one's picture (a photo opens large on a tap; a document shows
 * no picture), its name, and "print again" where the back end allows it.
 */
class RecordDetailAdapter(private val context: Context) : RecyclerView.Adapter<RecordDetailAdapter.Holder>() {
    private val details: MutableList<PrintRecordDetailBean> = mutableListOf()
    private var printDoc = false
    private var previewListener: OnPhotoPreviewListener? = null
    private var onPrint: ((PrintRecordDetailBean) -> Unit)? = null

    fun setOnPhotoPreviewListener(listener: OnPhotoPreviewListener) {
        previewListener = listener
    }

    fun setOnPrintListener(listener: (PrintRecordDetailBean) -> Unit) {
        onPrint = listener
    }

    /** Whether the record printed a document rather than photos. */
    fun setPrintDoc(printDoc: Boolean) {
        this.printDoc = printDoc
    }

    fun setData(list: List<PrintRecordDetailBean>?) {
        details.clear()
        // A null list leaves the adapter empty rather than throwing.
        list?.let { details.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = details.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.personal_item_record_detail, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val detail = details[position]
        holder.name.text = detail.name
        holder.print.visibility = if (detail.canReprint) View.VISIBLE else View.GONE
        // The listener is set on every row, even when the button is hidden; with no listener, a
        // tap does nothing.
        holder.print.setOnClickListener { onPrint?.invoke(detail) }
        if (printDoc) {
            holder.picture.setImageResource(R.mipmap.personal_icon_record_doc)
            // Holders are reused, so without clearing, a holder that once showed a photo would
            // keep its preview listener.
            holder.picture.setOnClickListener(null)
        } else {
            GlideImageLoader.get().loadImage(context, detail.previewUrl, holder.picture)
            holder.picture.setOnClickListener {
                // Each tap makes two calls: first category 0 with no size, then category 1 with
                // the tapped view's measured width and height in pixels.
                previewListener?.onPhotoPreview(detail.previewUrl, 0, 0f, 0f)
                previewListener?.onPhotoPreview(detail.previewUrl, 1, it.width.toFloat(), it.height.toFloat())
            }
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes a layout that lacks one of these ids fail when the holder is created, not
         * at bind.
         */
        val picture: ImageView = view.findViewById<ImageView>(R.id.iv_picture)!!
        val name: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        val print: View = view.findViewById<View>(R.id.btn_print)!!
    }
}
