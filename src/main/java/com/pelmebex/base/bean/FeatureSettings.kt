package com.pelmebex.base.bean

/** The features the user's membership switches on, as the member config's JSON names them. */
class FeatureSettings() {
    /** Whether print settings are offered for paper printing. */
    var print_paper: Boolean? = null

    /** A copy of the parsed settings; none gives every feature off. */
    constructor(settings: FeatureSettings?) : this() {
        print_paper = settings?.print_paper
    }
}
