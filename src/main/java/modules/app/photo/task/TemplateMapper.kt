package modules.app.photo.task

import com.apollographql.apollo.api.Response
import com.pelmebex.photo.bean.Template
import com.pelmebex.photo.viewmodel.PhotoBorderVm
import com.velbedex.home.bean.PhotoTemplate
import io.reactivex.functions.Function
import modules.graphql.media.MediaRequest

/** Fills the border panel from the media lookup's groups; see TemplateGroups. */
class TemplateMapper(private val vm: PhotoBorderVm) : Function<Response<MediaRequest.Data>, Any> {
    override fun apply(response: Response<MediaRequest.Data>): Any =
        TemplateGroups.fill(vm, response.data?.media)
}

/**
 * The groups with templates become the panel's tabs. The border the photo had is chosen again
 * (its group and template); without one, the first group is chosen.
 */
internal object TemplateGroups {
    fun fill(vm: PhotoBorderVm, groups: List<MediaRequest.Group>?): Any {
        vm.photoTemplates.clear()
        for (group in groups.orEmpty()) {
            val items = group.templates.orEmpty()
            if (items.isEmpty()) continue
            vm.photoTemplates.add(PhotoTemplate().apply {
                id = group.id
                name = group.name
                templates = items.map { item ->
                    Template().apply { typeId = group.id; id = item.id; name = item.name; url = item.url }
                }
            })
        }
        if (vm.photoTemplates.isEmpty()) return 0
        var position = vm.photoTemplates.indexOfFirst { it.id != null && it.id == vm.usedTypeId }
        if (position < 0) position = 0
        val group = vm.photoTemplates[position]
        group.select = true
        vm.lastPosition = position
        vm.lastPhotoTemplate = group
        val used = group.templates.indexOfFirst { it.id != null && it.id == vm.usedTemplateId }
        if (used >= 0) {
            group.templates[used].select = true
            vm.lastTemplatePosition = used
            vm.lastTemplate = group.templates[used]
        }
        return vm.photoTemplates.size
    }
}
