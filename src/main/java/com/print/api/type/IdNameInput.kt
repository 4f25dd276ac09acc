package com.print.api.type

/** A textbook or textbook version sent by its id and name. */
class IdNameInput(val id: String, val name: String) {
    fun toMap(): Map<String, Any?> = linkedMapOf("id" to id, "name" to name)

    class Builder {
        private var id: String = ""
        private var name: String = ""

        fun id(id: String) = apply { this.id = id }

        fun name(name: String) = apply { this.name = name }

        fun build() = IdNameInput(id, name)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
