package lib.app.more.base;

import androidx.databinding.ViewDataBinding;

/** The base of the copy's print preview: a copy screen on its layout's binding. */
public abstract class BasePreviewActivity<T extends ViewDataBinding> extends BaseCopyActivity<T> {
}
