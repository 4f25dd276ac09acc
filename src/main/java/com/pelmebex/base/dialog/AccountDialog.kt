/*
 * Shows a vertical list with a title and one tappable row per account, built from whichever of
 * currentUser and otherUser are set. Tapping a row hands that account to the listener from
 * setOnChooseUserListener. The users and the listener are read once in onCreateView, so they must
 * be assigned before the dialog is shown. showDialog and dismissDialog check isAdded, so repeated
 * calls neither add the fragment twice nor dismiss one that is not attached.
 */
package com.pelmebex.base.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.pelmebex.base.R
import com.pelmebex.datasql.bean.UserBean

/**
 * Two accounts hold the same WeChat user: the signed-in one and another; the user chooses the
 * account to keep.
 */
class AccountDialog : DialogFragment() {
    fun interface OnChooseUserListener {
        fun onChoose(user: UserBean)
    }

    @JvmField
    var currentUser: UserBean? = null

    @JvmField
    var otherUser: UserBean? = null

    private var listener: OnChooseUserListener? = null

    fun setOnChooseUserListener(listener: OnChooseUserListener) {
        this.listener = listener
    }

    fun showDialog(manager: FragmentManager, tag: String?) {
        if (!isAdded) show(manager, tag)
    }

    fun dismissDialog() {
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        root.addView(TextView(inflater.context).apply { setText(R.string.base_accountdialog_title) })
        // listOfNotNull drops unset users: with only currentUser set, one row shows; with neither,
        // only the title shows.
        listOfNotNull(currentUser, otherUser).forEach { user ->
            root.addView(TextView(inflater.context).apply {
                text = "${user.name.orEmpty()} ${user.mobile}"
                setPadding(0, 32, 0, 32)
                // The tap does not close the dialog; the listener decides, for example by calling
                // dismissDialog.
                setOnClickListener { listener?.onChoose(user) }
            })
        }
        return root
    }
}
