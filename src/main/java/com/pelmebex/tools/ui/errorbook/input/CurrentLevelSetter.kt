/*
 * Stores the Number it receives, cut to an Int, as the view model's current level.
 */
package com.pelmebex.tools.ui.errorbook.input

import kotlin.jvm.internal.Lambda

/**设置当前等级的lambda*/
internal class CurrentLevelSetter(private val vm: ErrorBookInputVm) :
    Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        vm.currentLevel = (p1 as Number).toInt()
    }

}
