package app.print.main.callback

import android.text.Editable
import android.text.TextWatcher
import com.velbedex.ecprint.activity.LoginAct

/** Keeps the typed phone number in the view model and enables the buttons that it allows. */
class PhoneWatcher(private val act: LoginAct) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        val vm = act.mViewModel
        vm.phone.set(s?.toString())
        act.mDataBind.codeClick = vm.isPhoneValid()
        act.mDataBind.loginClick = vm.isPhoneValid() && vm.isCodeValid()
    }
}
