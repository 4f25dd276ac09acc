/*
 * Carries the feedback request's fields: the type and text are required plain values, while the
 * phone number and four further fields arrive as Apollo Inputs and are unwrapped into nullable
 * strings at construction. The Builder starts every optional field absent, so a field never set
 * ends up null here.
 */
package shared.app.graphql.input

import com.apollographql.apollo.api.Input
import com.velbedex.ec.type.FeedbackTypeEnum

/**
 * The feedback the user sends: its type, its text and the phone number to call back. The optional
 * fields are sent only when given.
 */
class FeedbackInput(
    csMobile: Input<String>,
    @JvmField val content: String,
    @JvmField val asType: FeedbackTypeEnum,
    fourthInput: Input<String>,
    fifthInput: Input<String>,
    sixthInput: Input<String>,
    seventhInput: Input<String>,
) {
    /**
     * Only the Input's value is kept, so an absent Input and one holding null both become null.
     */
    @JvmField
    val csMobile: String? = csMobile.value

    @JvmField
    val fourthInput: String? = fourthInput.value

    @JvmField
    val fifthInput: String? = fifthInput.value

    @JvmField
    val sixthInput: String? = sixthInput.value

    @JvmField
    val seventhInput: String? = seventhInput.value

    class Builder {
        @JvmField
        var asType: FeedbackTypeEnum? = null

        @JvmField
        var content: String? = null

        @JvmField
        var csMobile: Input<String> = Input.absent()

        @JvmField
        var fourthInput: Input<String> = Input.absent()

        @JvmField
        var fifthInput: Input<String> = Input.absent()

        @JvmField
        var sixthInput: Input<String> = Input.absent()

        @JvmField
        var seventhInput: Input<String> = Input.absent()
    }
}
