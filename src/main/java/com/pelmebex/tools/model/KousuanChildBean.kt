package com.pelmebex.tools.model

/**
 * A kind of arithmetic exercise with the user's record in it; currentNum is how many pages of it
 * the user picked for the next worksheet.
 */
data class KousuanChildBean(
    var id: String?,
    var name: String?,
    var childrenLen: Int?,
    var successNum: Int,
    var allNum: Int,
    var failNum: Int
) {
    var currentNum = 0
}
