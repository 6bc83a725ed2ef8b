/*
 * Stand-in for the support library's media router (mediarouter-v7 is not served). One router per
 * process; it knows the routes added to it, keeps the discovery callbacks and tells them when a
 * route is selected. It discovers no devices itself.
 */
package android.support.v7.media;

import android.content.Context;
import android.view.Display;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouter {
    private static MediaRouter instance;
    private final List<RouteInfo> routes = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();

    private MediaRouter() {
    }

    /**
     * The context is ignored; the support library throws IllegalArgumentException for a null
     * context.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter();
        }
        return instance;
    }

    public List<RouteInfo> getRoutes() {
        return new ArrayList<>(routes);
    }

    /**
     * Selector and flags are ignored, so every callback hears every selection; the support library
     * filters callback events by the selector.
     */
    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Adds a route (as a provider would) and selects it, telling the callbacks. */
    public void selectRoute(RouteInfo route) {
        if (!routes.contains(route)) {
            routes.add(route);
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteSelected(this, route);
        }
    }

    public abstract static class Callback {
        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }
    }

    /**
     * A route. The framework calls its members by the library's shrunk names: {@code i()} the
     * playback type (0 = local), {@code l()} the presentation display id, {@code o()} the
     * presentation display and {@code f()} whether the route is enabled.
     */
    public static class RouteInfo {
        private final int playbackType;
        private final int presentationDisplayId;
        private final Display presentationDisplay;
        private final boolean enabled;

        public RouteInfo(int playbackType, int presentationDisplayId, Display presentationDisplay, boolean enabled) {
            this.playbackType = playbackType;
            this.presentationDisplayId = presentationDisplayId;
            this.presentationDisplay = presentationDisplay;
            this.enabled = enabled;
        }

        public int i() {
            return playbackType;
        }

        public int l() {
            return presentationDisplayId;
        }

        public Display o() {
            return presentationDisplay;
        }

        public boolean f() {
            return enabled;
        }
    }
}
