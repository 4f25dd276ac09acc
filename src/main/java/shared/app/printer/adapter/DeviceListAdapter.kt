/*
 * Shows the printers found by DNS-SD discovery, one row per BonjourService in data; assigning data
 * redraws the whole list. Each row shows the service name, its IPv4 address or, failing that, its
 * hostname, and a used mark when the used map holds true for that hostname. Clicking connect hands
 * the row's service to whichever listener is set at click time.
 */
package shared.app.printer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.github.druk.rx2dnssd.BonjourService
import com.pelmebex.ipp.R
import javax.inject.Inject

/**
 * The printers found on the Wi-Fi: name, address, "used before" mark and a connect button that
 * reports the printer to the connect listener.
 */
class DeviceListAdapter @Inject constructor() : RecyclerView.Adapter<DeviceListAdapter.Holder>() {
    private var connectListener: ((BonjourService) -> Unit)? = null
    private var usedMap: Map<String, Boolean> = emptyMap()

    var data: ArrayList<BonjourService> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setConnectDeviceListener(listener: (BonjourService) -> Unit) {
        connectListener = listener
    }

    fun setPrinterUsedMap(map: Map<String, Boolean>) {
        // The map is read only in onBindViewHolder, so rows already on screen keep their mark
        // until they are rebound or data is set again.
        usedMap = map
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.ipp_item_device_name)!!
        val address: TextView = view.findViewById<TextView>(R.id.ipp_item_device_address)!!
        val used: TextView = view.findViewById<TextView>(R.id.ipp_item_device_used)!!
        val connect: TextView = view.findViewById<TextView>(R.id.ipp_item_device_connect)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.ipp_item_device_list, parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val service = data[position]
        holder.name.text = service.serviceName
        holder.address.text = service.inet4Address?.hostAddress ?: service.hostname
        // A hostname missing from the map, or mapped to false, hides the mark.
        holder.used.visibility = if (usedMap[service.hostname] == true) View.VISIBLE else View.GONE
        holder.connect.setOnClickListener { connectListener?.invoke(service) }
    }
}
