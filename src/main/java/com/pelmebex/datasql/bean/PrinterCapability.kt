/*
 * Serializable record of five Int capability flags, held by PrinterBean's nullable capability
 * field.
 */
package com.pelmebex.datasql.bean

import java.io.Serializable

// 打印机能力
data class PrinterCapability(
    var borderless: Int,
    var duplex: Int,
    var color : Int,
    var grayscale : Int,
    var highQuality : Int
) :
    Serializable {
    /**
     * The no-argument constructor sets all five flags to 1.
     */
    constructor() : this( 1, 1, 1, 1, 1)
}
