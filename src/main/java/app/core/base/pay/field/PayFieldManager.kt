package app.core.base.pay.field

import androidx.lifecycle.MutableLiveData

/**
 * The pay state shared by the screens of a study guide: the current PayFieldObs, and sgLiveData,
 * on which a payment that went through is posted so that the guide reloads.
 */
class PayFieldManager private constructor() {
    var fieldObs: PayFieldObs? = null
    val sgLiveData = MutableLiveData<Boolean>()

    companion object {
        @JvmStatic
        val instance = PayFieldManager()

        /** A new PayFieldObs is needed when there is none to change. */
        @JvmStatic
        fun needNewFieldObs() = instance.fieldObs == null
    }
}
