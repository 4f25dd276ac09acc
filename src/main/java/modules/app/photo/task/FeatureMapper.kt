package modules.app.photo.task

import com.apollographql.apollo.api.Response
import com.pelmebex.photo.viewmodel.PhotoBorderVm
import io.reactivex.functions.Function
import modules.graphql.feature.FeatureRequest

/** Fills the border panel from the feature lookup's groups, as TemplateMapper does. */
class FeatureMapper(private val vm: PhotoBorderVm) : Function<Response<FeatureRequest.Data>, Any> {
    override fun apply(response: Response<FeatureRequest.Data>): Any =
        TemplateGroups.fill(vm, response.data?.feature?.templateGroups)
}
