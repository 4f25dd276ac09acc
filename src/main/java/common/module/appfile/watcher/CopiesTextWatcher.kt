package common.module.appfile.watcher

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

/** Watches a typed count of copies: more than 50 is told at once (saving refuses it as well). */
class CopiesTextWatcher(private val context: Context) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val copies = s?.toString()?.toIntOrNull() ?: return
        if (copies > 50) {
            Toast.makeText(context, "打印份数不能超过50份", Toast.LENGTH_SHORT).show()
        }
    }
}
