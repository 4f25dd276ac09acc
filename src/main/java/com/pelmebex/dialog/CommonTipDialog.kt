package com.pelmebex.dialog

import androidx.fragment.app.DialogFragment

class CommonTipDialog : DialogFragment()
