/*
 * Top-level reply pairing an identifier with an optional frame message.
 */
package com.pelmebex.base.bean

data class AutoFrameResponse(var identifier: String? = null, var message: AutoFrameMessage? = null)
