/*
 * Keeps its own list of found services, which setData replaces whole before redrawing every row.
 * Each row shows a service's name and an address. Its connect button passes that row's service to
 * the listener given to setConnectDeviceListener.
 */
package common.app.printer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.ipp.R
import javax.inject.Inject

/** The printers found on the Wi-Fi in the printer picker: name, address and a connect button. */
class PrinterDeviceAdapter @Inject constructor() : RecyclerView.Adapter<PrinterDeviceAdapter.Holder>() {
    private val data = ArrayList<BonjourService>()
    private var connectListener: ((BonjourService) -> Unit)? = null

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list reach
     * the rows only through another setData.
     */
    fun setData(list: List<BonjourService>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    fun setConnectDeviceListener(listener: (BonjourService) -> Unit) {
        connectListener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.ipp_item_device_name)!!
        val address: TextView = view.findViewById<TextView>(R.id.ipp_item_device_address)!!
        val connect: TextView = view.findViewById<TextView>(R.id.ipp_item_device_connect)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ipp_item_device_list, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val service = data[position]
        holder.name.text = service.serviceName
        // Falls back to the host name when the service carries no IPv4 address.
        holder.address.text = service.inet4Address?.hostAddress ?: service.hostname
        // The listener is read at click time, so one set after binding still applies; with none
        // set a click does nothing.
        holder.connect.setOnClickListener { connectListener?.invoke(service) }
    }
}
