/*
 * Builds its views in code. init creates the dialog, a white column of a grey title over a list,
 * and pins it to the window's bottom. showDialog applies the title alignment, hooks the adapter's
 * clicks and shows the dialog. init must run before showDialog or any use of titleView, since the
 * lateinit views exist only after it. Callers set adapter, listener and titleGravity in between.
 */
package lib.app.sheet

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelmebex.dialog.bean.SheetItem
import lib.app.sheet.adapter.SheetAdapter
import lib.app.sheet.listener.SheetSelectListener

/** A bottom sheet of choices under a title; a tap closes it and tells the listener. */
class SheetDialog(private val context: Context) {
    lateinit var dialog: Dialog

    lateinit var titleView: TextView

    @JvmField
    var adapter: SheetAdapter<out SheetItem>? = null

    @JvmField
    var listener: SheetSelectListener? = null

    /** 1 centres the title. */
    @JvmField
    var titleGravity = 0

    private lateinit var list: RecyclerView

    /** Builds the sheet's views. */
    fun init() {
        dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(0xFFFFFFFF.toInt())
        titleView = TextView(context)
        val density = context.resources.displayMetrics.density
        // The 16 by 14 dp padding is turned into pixels; at density 3 this gives 48 and 42 px.
        titleView.setPadding((16 * density).toInt(), (14 * density).toInt(), (16 * density).toInt(), (14 * density).toInt())
        titleView.setTextColor(0xFF999999.toInt())
        root.addView(titleView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        root.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        dialog.setContentView(root)
        dialog.window?.setGravity(Gravity.BOTTOM)
    }

    fun showDialog() {
        // Any titleGravity other than 1, including the default 0, puts the title at the start.
        titleView.gravity = if (titleGravity == 1) Gravity.CENTER else Gravity.START
        val sheetAdapter = adapter
        // The hook is set again on each show, so a replaced adapter gets it too. It dismisses
        // first, then passes the row's position and that item's type to the listener.
        sheetAdapter?.onItemClick = { position ->
            dialog.dismiss()
            listener?.onItemSelected(position, sheetAdapter!!.getItemList()[position].type)
        }
        // With a null adapter the list is empty, and the sheet shows only the title.
        list.adapter = sheetAdapter
        dialog.show()
        // Set after show, this widens the window to the full screen width while the height follows
        // the content.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
