package GarraLix;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

// Found by its name by the lifecycle runtime.
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // AppOpenManager has only an ON_START handler, so ON_ANY calls do nothing. approveCall
        // stops onStart from running twice for the same event.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                manager.onStart();
            }
        }
    }
}
