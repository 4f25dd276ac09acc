package lib.shared.utils.random

import java.util.Random

object RandomUtils {
    private val random = Random()

    /** Three random digits, to tell apart files of the same name. */
    @JvmStatic
    fun getThreeRandomNumber(): String = String.format("%03d", random.nextInt(1000))
}
