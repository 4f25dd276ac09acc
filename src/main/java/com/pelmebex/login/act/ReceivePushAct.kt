/*
 * Pass-through activity for push intents. It reads the action and path extras, routes them through
 * PushDispatcher and finishes without staying on screen.
 */
package com.pelmebex.login.act

import android.text.TextUtils
import android.os.Bundle
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.PushMsgBean
import com.pelmebex.login.R
import com.pelmebex.base.util.PushDispatcher
import com.pelmebex.common.log.Logger2
import com.pelmebex.login.databinding.LgActWelcomeBinding
import org.jetbrains.annotations.Nullable

class ReceivePushAct : BaseActivity<LgActWelcomeBinding>() {

    override fun setLayoutId(): Int {
        return R.layout.lg_act_welcome
    }

    override fun loadData(@Nullable savedInstanceState: Bundle?) {
        val action = intent.getStringExtra("action")
        val path = intent.getStringExtra("path")
        Logger2.info("ReceivePushAct action=$action, path=$path")
        // TextUtils.isEmpty is true for both null and "", so a push without an action is treated
        // as a bare path to open.
        if (TextUtils.isEmpty(action)) {
            PushDispatcher.openPath(path)
        } else {
            val bean = PushMsgBean()
            bean.action = action
            val pp = PushMsgBean.PushParams()
            pp.path = path
            bean.params = pp
            PushDispatcher.pushHandler.dispatch(bean)
        }
        // Runs after both branches, so the activity closes right after dispatching.
        finish()
    }

}
