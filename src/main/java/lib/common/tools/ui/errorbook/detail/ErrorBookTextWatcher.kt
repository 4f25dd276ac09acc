package lib.common.tools.ui.errorbook.detail

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.pelmebex.tools.ui.errorbook.detail.ErrorBookDetailAct

/** The answer text of a mistake's detail as the user types it: the answer is to be saved, and the save button shows. */
class ErrorBookTextWatcher(private val act: ErrorBookDetailAct) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // The answer loaded into the field is not a change; only what the user types is.
        if (act.mDataBind.toolEbdactAnswerText.isFocused) {
            act.updateQuestionText = true
            act.mDataBind.toolEbdactUpdate.visibility = View.VISIBLE
        }
    }
}
