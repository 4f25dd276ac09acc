package app.print.main.callback

import android.text.Editable
import android.text.TextWatcher
import com.velbedex.ecprint.activity.LoginAct

/** Keeps the typed code in the view model and enables login once phone and code are valid. */
class CodeWatcher(private val act: LoginAct) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val vm = act.mViewModel
        vm.code.set(s?.toString())
        act.mDataBind.loginClick = vm.isPhoneValid() && vm.isCodeValid()
    }
}
