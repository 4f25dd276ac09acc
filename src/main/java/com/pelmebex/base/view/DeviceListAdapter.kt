/*
 * Binds PrinterBean rows into the device list layout. It sets the online, name, checked and
 * local-printer flags on the item binding and forwards row taps to onSelectDeviceListener.
 */
package com.pelmebex.base.view

import android.text.TextUtils
import com.pelmebex.base.R
import com.pelmebex.base.adapter.BaseAdapter
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.base.common.PrinterUtils
import com.pelmebex.base.databinding.BaseItemDeviceListBinding
import java.util.Locale

class DeviceListAdapter : BaseAdapter<PrinterBean>() {

    override fun getLayoutId(position: Int): Int = R.layout.base_item_device_list

    var onSelectDeviceListener: ((PrinterBean) -> Unit)? = null

    override fun convert(holder: BaseAdapter.ViewHolder, item: PrinterBean, position: Int) {
        val binding = holder.binding as BaseItemDeviceListBinding
        val type = item.type
        // epson_connect 类型且没有状态时视为在线
        if (!TextUtils.isEmpty(type) &&
            TextUtils.equals(
                "epson_connect".toLowerCase(Locale.getDefault()),
                type?.toLowerCase(Locale.getDefault())
            ) &&
            TextUtils.isEmpty(item.state)
        ) {
            // Both sides are lowercased before comparing, so a type such as EPSON_CONNECT also
            // takes this branch.
            binding.setOnline(true)
        } else {
            binding.setOnline(PrinterUtils.isOnline(item.state))
        }
        binding.setName(item.name)
        // Only the value 1 shows the row as checked; 0 or any other value leaves it unchecked.
        binding.setCheck(item.selected == 1)
        binding.setShowLocal(PrinterUtils.isLocalPrinter(item.type))
        // The listener is read on each tap, so it can be assigned after rows are bound.
        binding.layoutItem.setOnClickListener {
            onSelectDeviceListener?.invoke(item)
        }
    }
}
