/*
 * Distinguishes list decorations drawn as section headers from plain dividers.
 */
package com.pelmebex.base.view

enum class DecorationType {
    SECTION,
    DIVIDER
}
