/*
 * Result of sending a code: success flag, optional error text and timing flag.
 */
package com.velbedex.ecprint.bean

data class SendCodeBean(
    var isSuccess: Boolean = false,
    var errorMsg: String? = null,
    var isTiming: Boolean = false,
)
