/*
 * Holds the three parts of a setting and turns them into the map the mutation sends, the enum as
 * its raw value and each id-name pair as a nested map of its own.
 */
package com.print.api.type

import com.velbedex.print.type.ApplicationEnum

/** The textbook setting of a study application: the version and the book chosen. */
class TextbookSettingInput(val application: ApplicationEnum, val textbookVersion: IdNameInput, val textbook: IdNameInput) {
    /**
     * A linked map keeps the keys in this order.
     */
    fun toMap(): Map<String, Any?> = linkedMapOf(
        "application" to application.rawValue,
        "textbookVersion" to textbookVersion.toMap(),
        "textbook" to textbook.toMap(),
    )

    class Builder {
        private var application: ApplicationEnum? = null
        private var textbookVersion: IdNameInput? = null
        private var textbook: IdNameInput? = null

        fun application(application: ApplicationEnum) = apply { this.application = application }

        fun textbookVersion(textbookVersion: IdNameInput) = apply { this.textbookVersion = textbookVersion }

        fun textbook(textbook: IdNameInput) = apply { this.textbook = textbook }

        // Each part must be set first, or build ends in a NullPointerException.
        fun build() = TextbookSettingInput(application!!, textbookVersion!!, textbook!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
