package views;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import app.error.ErrorReporter;

import de.alratia.aroundme.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/** Builds the change log's view: the text of res/raw/changelog, scrolling. */
public class PreferenceViewBuilder {
    public final Context context;

    public PreferenceViewBuilder(Context context) {
        this.context = context;
    }

    public View build() {
        TextView text = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        try (InputStream in = context.getResources().openRawResource(R.raw.changelog)) {
            text.setText(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        }
        ScrollView view = new ScrollView(context);
        view.addView(text);
        return view;
    }
}
