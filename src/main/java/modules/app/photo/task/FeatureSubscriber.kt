package modules.app.photo.task

import com.pelmebex.photo.viewmodel.PhotoBorderVm

/** The feature lookup's border templates are in; as TemplateSubscriber. */
class FeatureSubscriber(vm: PhotoBorderVm) : TemplateSubscriber(vm)
