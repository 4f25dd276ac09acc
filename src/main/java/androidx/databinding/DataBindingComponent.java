package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler generates; the app binds no
 * adapters through it.
 */
public interface DataBindingComponent {
}
