/*
 * A serializable holder for a mutable list of Point positions under pos.
 */
package com.pelmebex.base.bean

import android.graphics.Point
import java.io.Serializable
import java.util.ArrayList

data class AutoFrameContentInfoEntity(var pos: ArrayList<Point>) : Serializable
