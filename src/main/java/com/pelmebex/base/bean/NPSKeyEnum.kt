package com.pelmebex.base.bean

/** The features whose users are asked the recommendation (NPS) question, each once. */
enum class NPSKeyEnum(val key: String) {
    KEY_MISTAKE_BOOK("nps_mistake_book"),
}
