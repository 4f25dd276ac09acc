// Stand-in for androidx.hilt.lifecycle.ViewModelAssistedFactory (not served by any registry in the version the app needs): builds one ViewModel type.
package androidx.hilt.lifecycle;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

public interface ViewModelAssistedFactory<T extends ViewModel> {

    T create(SavedStateHandle handle);
}
