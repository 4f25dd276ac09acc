/*
 * A FrameLayout that inflates the device list view and shows DeviceManager's device list in a
 * DeviceListAdapter. It passes search-button clicks and row selections out through its own two
 * listener properties. The device list is read only at construction and in updateData(), so
 * updateData() has to be called after the manager's list changes.
 */
package com.pelmebex.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.base.R
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.base.common.DeviceManager
import com.pelmebex.base.databinding.BaseViewDeviceListBinding

class DeviceListVg(context: Context, attributeSet: AttributeSet) :
    FrameLayout(context, attributeSet) {

    var bind: BaseViewDeviceListBinding? = null
    var adapter: DeviceListAdapter? = null

    init {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        bind = DataBindingUtil.inflate(inflater, R.layout.base_view_device_list, this, true)
        // These lambdas read the listener properties at click time, so listeners assigned after
        // construction still take effect, even though the properties are initialised after this
        // block.
        bind?.btnSearch?.setOnClickListener {
            onSearchListener?.invoke()
        }
        adapter = DeviceListAdapter()
        adapter?.setData(DeviceManager.instance.mDeviceList)
        adapter?.onSelectDeviceListener = {
            onSelectDeviceListener?.invoke(it)
        }
        bind?.recyclerView?.layoutManager = LinearLayoutManager(context)
        bind?.recyclerView?.adapter = adapter
    }

    var onSearchListener: (() -> Unit)? = null
    var onSelectDeviceListener: ((PrinterBean) -> Unit)? = null

    fun updateData() {
        adapter?.setData(DeviceManager.instance.mDeviceList)
    }
}
