/*
 * Stand-in for the Android support library's MediaRouteSelector (served only by Google's
 * repository): the control categories a router callback asks for.
 */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {
    private final List<String> mControlCategories;

    MediaRouteSelector(List<String> controlCategories) {
        mControlCategories = controlCategories;
    }

    public static final class Builder {
        private final List<String> mControlCategories = new ArrayList<>();

        public Builder addControlCategory(String category) {
            if (!mControlCategories.contains(category))
                mControlCategories.add(category);
            return this;
        }

        public MediaRouteSelector build() {
            return new MediaRouteSelector(mControlCategories);
        }
    }
}
