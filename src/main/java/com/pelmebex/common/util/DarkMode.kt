package com.pelmebex.common.util

import android.content.Context
import android.content.res.Configuration

/** Whether the screen is drawn in the dark (night) theme. */
fun Context.isDarkMode(): Boolean =
    (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
