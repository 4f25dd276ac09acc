/*
 * Holds only the one-key login token, which may be null.
 */
package com.velbedex.ecprint.bean

data class OneKeyLoginBean(
    var token: String?
)
