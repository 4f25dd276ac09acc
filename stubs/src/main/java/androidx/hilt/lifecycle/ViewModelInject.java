// Stand-in for androidx.hilt.lifecycle.ViewModelInject (not served by any registry in the version the app needs): marks a ViewModel's injected constructor.
package androidx.hilt.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface ViewModelInject {
}
