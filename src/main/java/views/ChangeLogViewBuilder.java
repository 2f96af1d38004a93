/*
 * Puts the raw changelog text into a padded TextView inside a ScrollView, so a log longer than the
 * screen can be scrolled.
 */
package views;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.ResourceUtils;

import display.DimenUtil;

import de.alratia.aroundme.R;

/** Builds the change log's view: the text of res/raw/changelog, scrolling. */
public class ChangeLogViewBuilder {
    public final Context context;

    public ChangeLogViewBuilder(Context context) {
        this.context = context;
    }

    public View build() {
        TextView text = new TextView(context);
        // 16 dp is converted by the display density, for example to 32 px at density 2.0; the cast
        // drops any fraction of a pixel.
        int padding = (int) DimenUtil.dpToPx(context, 16);
        text.setPadding(padding, padding, padding, padding);
        text.setText(ResourceUtils.readRawResource(context, R.raw.changelog));
        ScrollView view = new ScrollView(context);
        view.addView(text);
        return view;
    }
}
