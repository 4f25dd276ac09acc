/*
 * Wraps the list of frame entities carried in a response message.
 */
package com.pelmebex.base.bean

import java.io.Serializable

data class AutoFrameMessage(var data: ArrayList<AutoFrameEntity>? = null) : Serializable
