package modules.app.base.common

/** The feature keys the back end prices its services by. */
object FeatureKeyProvider {
    /** Document printing on A4. */
    @JvmStatic
    val featureKey4DocA4: String = "doc_a4"
}
