/*
 * Login entry screen that only inflates lg_act_login_main and keeps no state of its own.
 */
package com.pelmebex.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.pelmebex.login.R

class LoginMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lg_act_login_main)
    }

}
