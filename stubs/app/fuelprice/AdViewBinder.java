// Stand-in for the ad SDK's binder of a native ad's views: it serves no ad; its controller keeps
// the container it was asked to bind and whether binding is enabled.
package app.fuelprice;

import android.view.View;

import java.util.Map;

public final class AdViewBinder {
    public final AdView adView;
    public final Controller controller = new Controller();

    public AdViewBinder(AdView adView) {
        this.adView = adView;
    }

    public static final class AdView {
        private final View container;
        private final Map<String, View> clickableViews;
        private final Map<String, View> nonClickableViews;

        public AdView(View container, Map<String, View> clickableViews, Map<String, View> nonClickableViews) {
            this.container = container;
            this.clickableViews = clickableViews;
            this.nonClickableViews = nonClickableViews;
        }

        public View getContainerView() {
            return container;
        }

        public Map<String, View> getClickableViews() {
            return clickableViews;
        }

        public Map<String, View> getNonClickableViews() {
            return nonClickableViews;
        }
    }

    public static final class Controller {
        public View container;
        public boolean enabled;

        public void bindViews(View container, Map<String, View> clickableViews, Map<String, View> nonClickableViews,
                              boolean enabled) {
            this.container = container;
            this.enabled = enabled;
        }
    }
}
