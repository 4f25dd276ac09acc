package com.pelmebex.tools.model

import com.pelmebex.base.bean.EmptyItemBean

/** A section of a study guide, or one of its items, with whether it is sold alone, paid and its price. */
class SgHomeItemBean : EmptyItemBean() {
    var canPay: Boolean? = null
    var isPay: Boolean? = null
    var printY: String? = null
}
