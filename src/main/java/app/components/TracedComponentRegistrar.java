/*
 * Wraps each Firebase component that has a name, so that creating it runs inside a FirebaseTrace
 * section labelled with that name. Components without a name pass through unchanged.
 */
package app.components;

import com.google.firebase.components.ComponentRegistrar;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.tracing.FirebaseTrace;

import java.util.ArrayList;
import java.util.List;

public class TracedComponentRegistrar implements ComponentRegistrarProcessor {
    @Override
    public List processRegistrar(ComponentRegistrar componentRegistrar) {
        List components = new ArrayList<>();
        for (Component component : componentRegistrar.getComponents()) {
            String id = component.getName();
            if (id != null) {
                // The lambda captures original because component is reassigned on the next line
                // and so cannot be captured.
                Component original = component;
                component =
                        component.withFactory(
                                (container) -> traceComponent(id, original, container));
            }
            components.add(component);
        }
        return components;
    }

    private static Object traceComponent(String id, Component component, ComponentContainer container) {
        try {
            FirebaseTrace.pushTrace(id);
            return component.getFactory().create(container);
        } finally {
            FirebaseTrace.popTrace();
        }
    }

}
