package com.pelmebex.appfile.manager

import android.util.SparseBooleanArray

/** The documents ticked in the library, by file id; every tab shares it. */
object DocSelectManager {
    @JvmField
    val mDocSelected = SparseBooleanArray()
}
