/*
 * Lists orders in a RecyclerView: setData replaces the rows held in data, and binding maps each
 * order's state code to a label and shows its title, paid amount and time. A row tap passes the
 * row's current position and the order to the listener, if one is set.
 */
package com.pelmebex.personal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.base.bean.OrderListBean
import com.pelmebex.personal.R

/** The user's orders: each one's title, state, amount paid and time; a tap opens it. */
class OrdersAdapter(private val context: Context) : RecyclerView.Adapter<OrdersAdapter.Holder>() {
    val data: MutableList<OrderListBean> = mutableListOf()
    private var onClick: ((Int, Any) -> Unit)? = null

    fun setData(list: List<OrderListBean>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int, Any) -> Unit) {
        onClick = listener
    }

    override fun getItemCount() = data.size

    /**
     * Inflates with the context given to the constructor, not the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.personal_item_order, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = data[position]
        holder.title.text = order.title
        // Only "init" and "paid" have their own labels; any other state, null included, shows the
        // canceled label.
        holder.state.setText(when (order.state) {
            "init" -> R.string.personal_ordersact_order_state_unpaid
            "paid" -> R.string.personal_ordersdetailact_state_finished
            else -> R.string.personal_ordersdetailact_state_canceled
        })
        holder.amount.text = "¥${order.paidAmountYuan}"
        holder.time.text = order.createdAt
        // The position is read at click time, so it follows rows that moved since binding.
        holder.itemView.setOnClickListener { onClick?.invoke(holder.bindingAdapterPosition, order) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById<TextView>(R.id.tv_title)!!
        val state: TextView = view.findViewById<TextView>(R.id.tv_state)!!
        val amount: TextView = view.findViewById<TextView>(R.id.tv_amount)!!
        val time: TextView = view.findViewById<TextView>(R.id.tv_time)!!
    }
}
