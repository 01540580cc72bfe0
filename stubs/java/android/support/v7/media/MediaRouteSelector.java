/*
 * Stand-in for the Android support library's MediaRouteSelector (served only by Google's
 * repository). Every route here is a cast route, so the categories asked for are not kept.
 */
package android.support.v7.media;

public final class MediaRouteSelector {
    public static final class Builder {
        public Builder addControlCategory(String category) {
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector();
        }
    }
}
