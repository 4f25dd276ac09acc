/*
 * Request holding only the mobile number to send a code to.
 */
package com.velbedex.ecprint.bean

data class SendCodeRequest(val mobile: String)
