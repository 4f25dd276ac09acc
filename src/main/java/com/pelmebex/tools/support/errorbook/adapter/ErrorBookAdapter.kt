package com.pelmebex.tools.support.errorbook.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.tools.R
import com.pelmebex.tools.model.ErrorBookBean

/**
 * The mistakes of the error book's list: each shows its question (the drawn picture, or the photo
 * taken with [showOriginImage]), its date, mastery level and reason; in a selection mode
 * ([showDeleteSelect], [showPrintSelect]) a row and its similar questions can be checked, else a
 * row opens the mistake's detail (/tools/ErrorBookDetailAct, request 306) and its "similar" button
 * asks for similar questions ([recommendClick] with its position).
 */
class ErrorBookAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: MutableList<ErrorBookBean> = mutableListOf()
    var showOriginImage = false
    var showDeleteSelect = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var showPrintSelect = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    var recommendClick: ((Int) -> Unit)? = null
    private var selectClick: (() -> Unit)? = null
    private var webViewMaxHeight = 0

    fun getData(): MutableList<ErrorBookBean> = data

    fun setData(list: List<ErrorBookBean>?) {
        data = list?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    fun setSelectClick(click: () -> Unit) {
        selectClick = click
    }

    /** The tallest a question's picture is shown. */
    fun setWebViewMaxHeight(height: Int) {
        webViewMaxHeight = height
    }

    /** The checked mistakes of the error book itself (not similar questions). */
    fun getOriginSelectBean(): List<ErrorBookBean>? = data.filter { it.isChecked }

    /** The checked mistakes with their checked similar questions, in the list's order. */
    fun getTotalSelectBean(): List<ErrorBookBean>? =
        data.flatMap { bean -> listOfNotNull(bean.takeIf { it.isChecked }) + (bean.children?.filter { it.isChecked } ?: listOf()) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_error_book, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bean = data[position]
        val view = holder.itemView
        val selecting = showDeleteSelect || showPrintSelect
        val image = view.findViewById<ImageView>(R.id.tool_item_eb_question)!!
        image.maxHeight = if (webViewMaxHeight > 0) webViewMaxHeight else Int.MAX_VALUE
        val question = bean.xuekewangSearchQuestion
        GlideImageLoader.get().load(activity, if (showOriginImage) question.url else question.questionPicPath, image)
        view.findViewById<TextView>(R.id.tool_item_eb_info)!!.text =
            listOf(bean.date, bean.subject, bean.level, bean.reasonText).filter { !it.isNullOrEmpty() }.joinToString(" · ")
        val check = view.findViewById<CheckBox>(R.id.tool_item_eb_check)!!
        check.visibility = if (selecting) View.VISIBLE else View.GONE
        check.setOnCheckedChangeListener(null)
        check.isChecked = bean.isChecked
        check.setOnCheckedChangeListener { _, checked ->
            bean.isChecked = checked
            selectClick?.invoke()
        }
        view.findViewById<TextView>(R.id.tool_item_eb_recommend)!!.apply {
            visibility = if (selecting) View.GONE else View.VISIBLE
            setOnClickListener { recommendClick?.invoke(holder.bindingAdapterPosition) }
        }
        val children = view.findViewById<LinearLayout>(R.id.tool_item_eb_children)!!
        children.removeAllViews()
        if (!bean.isFold) {
            bean.children?.forEach { child ->
                children.addView(CheckBox(activity).apply {
                    text = child.xuekewangSearchQuestion.name
                    isEnabled = selecting
                    isChecked = child.isChecked
                    setOnCheckedChangeListener { _, checked ->
                        child.isChecked = checked
                        selectClick?.invoke()
                    }
                })
            }
        }
        view.setOnClickListener {
            if (selecting) {
                check.isChecked = !check.isChecked
            } else {
                ARouter.getInstance().build("/tools/ErrorBookDetailAct")
                    .withSerializable("mistake_detail", bean)
                    .navigation(activity, 306)
            }
        }
    }

    override fun getItemCount(): Int = data.size
}
