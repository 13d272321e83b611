// Stand-in for the billy CC component bus (not to be had from Maven Central; its build plugin registers components):
// components are registered at start with registerComponent, and call() runs the named component synchronously.
package com.billy.cc.core.component;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CC {
    private static final Map<String, IComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> PENDING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static Context appContext;

    private final String componentName;
    private final String actionName;
    private final String callId;
    private volatile CCResult result;

    private CC(String componentName, String actionName) {
        this.componentName = componentName;
        this.actionName = actionName;
        this.callId = componentName + ":" + NEXT_ID.incrementAndGet();
    }

    public static void init(Application application) {
        appContext = application;
    }

    public static void registerComponent(IComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    public static void sendCCResult(String callId, CCResult ccResult) {
        CC cc = PENDING.get(callId);
        if (cc != null) cc.result = ccResult;
    }

    public CCResult call() {
        IComponent component = COMPONENTS.get(componentName);
        if (component == null) return CCResult.error("no component named " + componentName);
        PENDING.put(callId, this);
        try {
            // The component runs synchronously on the calling thread, and only a result sent
            // through sendCCResult before onCall returns is kept; the library can instead wait for
            // a component that answers later.
            component.onCall(this);
        } finally {
            PENDING.remove(callId);
        }
        return result != null ? result : CCResult.error("component " + componentName + " sent no result");
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    public Context getContext() {
        return appContext;
    }

    public static class Builder {
        private final String componentName;
        private String actionName;

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public CC build() {
            return new CC(componentName, actionName);
        }
    }
}
