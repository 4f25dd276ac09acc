/*
 * Builds three equal-width wheels for province, city and district from a list of ProvinceBean
 * trees, where each level's entries are the children of the item chosen on the wheel before.
 * Turning the first wheel refills the second and third, and turning the second refills the third;
 * fill resets each refilled wheel to its first entry. setData may come before or after the view
 * exists, and afterwards it refills all wheels at once. Confirm resolves the three current
 * positions through data, passes any missing level as null, and closes the dialog.
 */
package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.bean.ProvinceBean
import com.pelmebex.beauty.timepick.WheelAdapter
import com.pelmebex.beauty.timepick.WheelView

/** Picks a province, one of its cities and one of the city's districts on three wheels. */
class AddressPickerDialog : DialogFragment() {
    /**
     * toMutableList makes a new list, so later changes to the caller's list do not alter the
     * wheels.
     */
    private var provinces: MutableList<ProvinceBean>? = null

    val data: MutableList<ProvinceBean>? get() = provinces

    private var onConfirm: ((ProvinceBean?, ProvinceBean?, ProvinceBean?) -> Unit)? = null
    private var wheels: List<WheelView> = emptyList()

    fun setData(provinces: List<ProvinceBean>?) {
        this.provinces = provinces?.toMutableList()
        // Before onCreateView the wheels list is empty, so this only stores the data, and
        // onCreateView's own fill(0) shows it.
        if (wheels.isNotEmpty()) fill(0)
    }

    fun setOnConfirmCallBack(callback: (ProvinceBean?, ProvinceBean?, ProvinceBean?) -> Unit) {
        onConfirm = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        wheels = List(3) { WheelView(context) }
        val row = LinearLayout(context)
        wheels.forEach { row.addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        // Only the first two wheels get listeners, because the district wheel has no level below
        // it.
        wheels[0].addChangingListener { _, _, _ -> fill(1) }
        wheels[1].addChangingListener { _, _, _ -> fill(2) }
        fill(0)
        val confirm = Button(context).apply {
            setText(android.R.string.ok)
            setOnClickListener {
                // getOrNull turns a position past the end, such as position 0 on an empty wheel,
                // into null instead of an exception.
                val province = data?.getOrNull(wheels[0].currentItem)
                val city = province?.children?.getOrNull(wheels[1].currentItem)
                onConfirm?.invoke(province, city, city?.children?.getOrNull(wheels[2].currentItem))
                dismiss()
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(row)
            addView(confirm)
        }
    }

    /** Shows the entries of the wheel at level and of the wheels after it, each from its first. */
    private fun fill(level: Int) {
        for (i in level until 3) {
            val province = data?.getOrNull(wheels[0].currentItem)
            val items = when (i) {
                0 -> data
                1 -> province?.children
                else -> province?.children?.getOrNull(wheels[1].currentItem)?.children
            }
            wheels[i].adapter = Names(items)
            wheels[i].currentItem = 0
        }
    }

    private class Names(private val items: List<ProvinceBean>?) : WheelAdapter {
        override fun getItemsCount() = items?.size ?: 0

        override fun getItem(pos: Int): String? = items?.getOrNull(pos)?.name

        override fun getMaximumLength() = 8
    }
}
