package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelmebex.base.R
import javax.inject.Inject

/**
 * Picks a textbook version (人教版 ...) and the term (上册 or 下册); confirm hands the chosen
 * version, with chooseUp for the first term, to confirmCallBack.
 */
class CopyBookVersionChooseDialog @Inject constructor() : DialogFragment() {
    var title: String? = null
    var versions: List<FilterData>? = null

    /** Whether the term shown first is 上册. */
    var currenrCersionChooseUp = true
    var confirmCallBack: ((FilterData) -> Unit)? = null

    /** A version to pick: its name, whether it is the current one, and the term chosen with it. */
    class FilterData(var name: String?, var chosen: Boolean) {
        var chooseUp = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.base_dialog_copybook_version, container, false)
        root.findViewById<TextView>(R.id.base_version_title)!!.text = title
        val group = root.findViewById<RadioGroup>(R.id.base_version_group)!!
        versions?.forEachIndexed { index, version ->
            group.addView(RadioButton(root.context).apply {
                id = View.generateViewId()
                tag = index
                text = version.name
                isChecked = version.chosen
            })
        }
        val terms = root.findViewById<RadioGroup>(R.id.base_version_terms)!!
        terms.check(if (currenrCersionChooseUp) R.id.base_version_up else R.id.base_version_down)
        root.findViewById<View>(R.id.base_version_confirm)!!.setOnClickListener {
            val picked = group.findViewById<RadioButton>(group.checkedRadioButtonId)?.tag as Int?
            val version = picked?.let { versions?.getOrNull(it) } ?: return@setOnClickListener
            confirmCallBack?.invoke(FilterData(version.name, true).apply {
                chooseUp = terms.checkedRadioButtonId == R.id.base_version_up
            })
        }
        return root
    }
}
