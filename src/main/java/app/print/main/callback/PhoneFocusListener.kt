package app.print.main.callback

import android.view.View
import com.velbedex.ecprint.R
import com.velbedex.ecprint.activity.LoginAct

/** Tells the user when the phone number that they leave is not a valid one. */
class PhoneFocusListener(private val act: LoginAct) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val vm = act.mViewModel
        if (!hasFocus && !vm.phone.get().isNullOrEmpty() && !vm.isPhoneValid()) {
            act.tip(R.string.login_phone_invalid, false)
        }
    }
}
