package com.pelmebex.ipp.tools

import android.os.Handler
import android.os.Looper

/**
 * The main-thread handler the bind steps of the IPP view models post to; each message code is one
 * step (see the screens' handlers).
 */
open class IppHandler : Handler(Looper.getMainLooper())
