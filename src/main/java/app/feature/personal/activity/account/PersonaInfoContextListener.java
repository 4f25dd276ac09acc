/*
 * Runs member injection for PersonaInfoAct when a context becomes available, casting the generated
 * component to the activity's injector interface. The activity's injected flag limits injection to
 * once per instance, however often the callback fires.
 */
package app.feature.personal.activity.account;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.pelmebex.personal.activity.account.Hilt_PersonaInfoAct;
import com.pelmebex.personal.activity.account.PersonaInfoAct;
import com.pelmebex.personal.activity.account.PersonaInfoAct_GeneratedInjector;

/** Injects PersonaInfoAct once its context is available, as Hilt's generated base does. */
public final class PersonaInfoContextListener implements OnContextAvailableListener {
  private final Hilt_PersonaInfoAct<?> activity;

  public PersonaInfoContextListener(Hilt_PersonaInfoAct<?> activity) {
    this.activity = activity;
  }

  @Override
  public void onContextAvailable(Context context) {
    // The flag is set before injecting, so if injection throws, no later callback retries it.
    if (!activity.injected) {
      activity.injected = true;
      ((PersonaInfoAct_GeneratedInjector) activity.generatedComponent())
          .injectPersonaInfoAct((PersonaInfoAct) activity);
    }
  }
}
