/*
 * Stand-in for the Android support library's MediaRouter (served only by Google's repository).
 * One router per application holds the device's own local route; a remote route (a cast device) is
 * there only when a run or a test adds one with addRoute. Adding, changing, removing and selecting
 * routes reach the registered callbacks as on a device.
 */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_REQUEST_DISCOVERY = 1 << 2;

    private static MediaRouter sInstance;
    private static Context sApplication;

    private final List<RouteInfo> mRoutes = new ArrayList<>();
    private final List<Callback> mCallbacks = new ArrayList<>();
    private RouteInfo mSelectedRoute;

    private MediaRouter() {
        mSelectedRoute = new RouteInfo("Phone", null, RouteInfo.PLAYBACK_TYPE_LOCAL, RouteInfo.PLAYBACK_VOLUME_VARIABLE);
        mSelectedRoute.mRouter = this;
        mRoutes.add(mSelectedRoute);
    }

    /**
     * Any thread may call this, unlike the support library, which requires the main thread.
     */
    public static synchronized MediaRouter getInstance(Context context) {
        if (sInstance == null || sApplication != context.getApplicationContext()) {
            sInstance = new MediaRouter();
            sApplication = context.getApplicationContext();
        }
        return sInstance;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        // Selector and flags are ignored, so a callback added again keeps nothing new; the support
        // library updates them.
        if (!mCallbacks.contains(callback))
            mCallbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        mCallbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        return Collections.unmodifiableList(new ArrayList<>(mRoutes));
    }

    /** A route appears, as when discovery finds a device. */
    public void addRoute(RouteInfo route) {
        route.mRouter = this;
        mRoutes.add(route);
        for (Callback callback : new ArrayList<>(mCallbacks))
            callback.onRouteAdded(this, route);
    }

    /** A route's description changes, as when the device reports a new state. */
    public void changeRoute(RouteInfo route, String description) {
        route.mDescription = description;
        for (Callback callback : new ArrayList<>(mCallbacks))
            callback.onRouteChanged(this, route);
    }

    /** A route goes away; a selected one gives the selection back to the local route. */
    public void removeRoute(RouteInfo route) {
        if (route == mSelectedRoute)
            mRoutes.get(0).select();
        mRoutes.remove(route);
        for (Callback callback : new ArrayList<>(mCallbacks))
            callback.onRouteRemoved(this, route);
    }

    void selectRoute(RouteInfo route) {
        RouteInfo previous = mSelectedRoute;
        if (previous == route)
            return;
        mSelectedRoute = route;
        for (Callback callback : new ArrayList<>(mCallbacks))
            callback.onRouteUnselected(this, previous);
        for (Callback callback : new ArrayList<>(mCallbacks))
            callback.onRouteSelected(this, route);
    }

    public static abstract class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) {
        }

        public void onRouteRemoved(MediaRouter router, RouteInfo route) {
        }

        public void onRouteChanged(MediaRouter router, RouteInfo route) {
        }

        public void onRouteSelected(MediaRouter router, RouteInfo route) {
        }

        public void onRouteUnselected(MediaRouter router, RouteInfo route) {
        }
    }

    public static class RouteInfo {
        public static final int PLAYBACK_TYPE_LOCAL = 0;
        public static final int PLAYBACK_TYPE_REMOTE = 1;
        public static final int PLAYBACK_VOLUME_FIXED = 0;
        public static final int PLAYBACK_VOLUME_VARIABLE = 1;

        private MediaRouter mRouter;
        private String mDescription;
        private final Bundle mExtras;
        private final int mPlaybackType;
        private final int mVolumeHandling;

        public RouteInfo(String description, Bundle extras, int playbackType, int volumeHandling) {
            mDescription = description;
            mExtras = extras;
            mPlaybackType = playbackType;
            mVolumeHandling = volumeHandling;
        }

        public String getDescription() {
            return mDescription;
        }

        public Bundle getExtras() {
            return mExtras;
        }

        public int getPlaybackType() {
            return mPlaybackType;
        }

        public int getVolumeHandling() {
            return mVolumeHandling;
        }

        public boolean isEnabled() {
            // Always true here; the support library reports whether the route is enabled.
            return true;
        }

        public boolean isSelected() {
            return mRouter != null && mRouter.mSelectedRoute == this;
        }

        public void select() {
            mRouter.selectRoute(this);
        }
    }
}
