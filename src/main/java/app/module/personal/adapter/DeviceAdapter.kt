/*
 * Shows the printers given to setData, one row each with the name and the online state. Tapping a
 * row opens the device manager for that printer. The adapter copies the elements into its own
 * list, so changes to the caller's list do not show until setData runs again.
 */
package app.module.personal.adapter

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.datasql.bean.PrinterBean
import com.velbedex.personal.R

/** The user's printers in the drawer: name (the selected one marked) and whether it is online; a tap manages it. */
class DeviceAdapter(private val activity: Activity?) : RecyclerView.Adapter<DeviceAdapter.Holder>() {
    private val printers = ArrayList<PrinterBean>()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        // requireViewById throws if the layout lacks the id, so a wrong layout fails when the
        // holder is created rather than when a row is bound.
        val name: TextView = view.requireViewById<TextView>(R.id.personal_item_device_name)
        val state: TextView = view.requireViewById<TextView>(R.id.personal_item_device_state)
    }

    /**
     * A null list empties the adapter, as clearData does, and the whole list is redrawn each time.
     */
    fun setData(data: List<PrinterBean>?) {
        printers.clear()
        if (data != null) printers.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        printers.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.personal_item_menu_device, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val printer = printers[position]
        val context = holder.itemView.context
        // Only selected == 1 marks the current printer; the marker string is appended to the name.
        holder.name.text = if (printer.selected == 1) printer.name + context.getString(R.string.personal_menufrag_current) else printer.name
        // Any state other than exactly "online", including null, shows as offline.
        holder.state.setText(if (printer.state == "online") R.string.personal_menufrag_online else R.string.personal_menufrag_offline)
        // A row opens the printer's manager for the drawer (MenuFrag), which reloads its list when the
        // manager answers 111 with a renamed or unbound printer.
        holder.itemView.setOnClickListener { view ->
            val postcard = ARouter.getInstance().build("/personal/DeviceManagerAct").withSerializable("printer", printer)
            // completion fills in the postcard's destination class, which the Intent below needs.
            LogisticsCenter.completion(postcard)
            // findFragment throws if the row is not inside a fragment. Starting the activity
            // through that fragment sends request 111's result to the fragment.
            FragmentManager.findFragment<Fragment>(view)
                .startActivityForResult(Intent(view.context, postcard.destination).putExtras(postcard.extras), 111)
        }
    }

    override fun getItemCount() = printers.size
}
