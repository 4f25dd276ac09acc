package com.pelmebex.base.dialog

import androidx.fragment.app.DialogFragment

class AccountDialog : DialogFragment()
