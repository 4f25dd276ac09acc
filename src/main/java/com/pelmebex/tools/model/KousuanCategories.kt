package com.pelmebex.tools.model

/**
 * A category of arithmetic exercises with its kinds. unflod: the kinds are shown; showMore: all of
 * them, not only the first three.
 */
data class KousuanCategories(
    var id: String?,
    var name: String?,
    var icon: String?,
    var children: List<KousuanChildBean>
) {
    var unflod = true
    var showMore = false
}
