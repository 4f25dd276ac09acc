/*
 * Binds each KousuanChildBean's name, success-of-all record and currentNum, and changes currentNum
 * in place from the minus and plus buttons. Plus is refused with a toast while the page check is
 * true, or, for a kind not yet picked, while the kind check is true; minus stops at zero. After
 * each accepted change the matching listener gets the item, the total callback runs, and the row
 * is rebound.
 */
package com.pelmebex.tools.ui.kousuan.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.tools.R
import com.pelmebex.tools.model.KousuanChildBean

/**
 * The kinds of one exercise category, each with the user's record and the pages picked of it
 * (minus and plus). A worksheet takes at most three kinds (hasChoosen3Types) and twelve pages
 * (hasChoosen3Pages); after each change the total goes out through hasChooseenTotalNum.
 */
class ChildAdapter(
    val context: Context,
    private val hasChoosen3Types: () -> Boolean,
    private val hasChoosen3Pages: (() -> Boolean)?,
    private val hasChooseenTotalNum: () -> Unit,
    private val clickAddListener: ((KousuanChildBean) -> Unit)?,
    private val clickLessListener: ((KousuanChildBean) -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var data: List<KousuanChildBean> = emptyList()

    fun setData(data: List<KousuanChildBean>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.tool_item_kousuan_child, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = data[position]
        val root = holder.itemView
        root.findViewById<TextView>(R.id.tool_kmchild_name)!!.text = item.name
        root.findViewById<TextView>(R.id.tool_kmchild_record)!!.text =
            context.getString(R.string.tool_kmchild_record, item.successNum, item.allNum)
        root.findViewById<TextView>(R.id.tool_kmchild_num)!!.text = item.currentNum.toString()
        root.findViewById<View>(R.id.tool_kmchild_less)!!.setOnClickListener {
            // At zero the tap does nothing, so currentNum never goes below zero here.
            if (item.currentNum > 0) {
                item.currentNum--
                clickLessListener?.invoke(item)
                // Runs after currentNum changed, so anything it reads from the beans already sees
                // the new count.
                hasChooseenTotalNum()
                notifyItemChanged(position)
            }
        }
        root.findViewById<View>(R.id.tool_kmchild_add)!!.setOnClickListener {
            when {
                // The page check comes first and blocks even a kind already picked; a null page
                // check never blocks.
                hasChoosen3Pages?.invoke() == true ->
                    Toast.makeText(context, R.string.tool_kmchild_max_pages, Toast.LENGTH_SHORT).show()
                // The kind check only counts when this kind would become new: at currentNum 0 the
                // tap is refused while the check is true, but a kind already at 2 can still grow.
                item.currentNum == 0 && hasChoosen3Types() ->
                    Toast.makeText(context, R.string.tool_kmchild_max_types, Toast.LENGTH_SHORT).show()
                else -> {
                    item.currentNum++
                    clickAddListener?.invoke(item)
                    hasChooseenTotalNum()
                    notifyItemChanged(position)
                }
            }
        }
    }
}
