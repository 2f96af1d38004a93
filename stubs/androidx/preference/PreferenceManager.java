// Stand-in for AndroidX's androidx.preference.PreferenceManager: inflates preference XML and holds
// the screen its PreferenceFragmentCompat shows.
package androidx.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

public class PreferenceManager {
    /** The screen shown. */
    public PreferenceScreen preferenceScreen;
    final PreferenceFragmentCompat fragment;

    PreferenceManager(PreferenceFragmentCompat fragment) {
        this.fragment = fragment;
    }

    /**
     * Inflates the preference XML resource: each tag is a preference class,
     * a short name being one of this package. The children of the XML's root go into root if it
     * is given; the screen, joined to this manager, is returned.
     */
    public PreferenceScreen inflateFromResource(Context context, int resId, PreferenceScreen root) {
        ArrayList<Preference> open = new ArrayList<>();
        Preference top = null;
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    Preference preference = open.isEmpty() && root != null ? root : create(context, parser.getName(), parser);
                    if (open.isEmpty()) {
                        top = preference;
                    } else if (open.get(open.size() - 1) instanceof PreferenceGroup) {
                        ((PreferenceGroup) open.get(open.size() - 1)).addPreference(preference);
                    } else {
                        throw new IllegalArgumentException("Preference " + parser.getName() + " is inside a preference that is no group");
                    }
                    open.add(preference);
                } else if (type == XmlPullParser.END_TAG) {
                    open.remove(open.size() - 1);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new RuntimeException("Error inflating preferences", e);
        } finally {
            parser.close();
        }
        PreferenceScreen screen = (PreferenceScreen) top;
        screen.onAttached(this);
        return screen;
    }

    private static Preference create(Context context, String name, AttributeSet attrs) {
        // An intent or extra tag is taken as a class name here and fails; AndroidX reads such tags
        // into the parent preference's intent.
        String className = name.indexOf('.') < 0 ? "androidx.preference." + name : name;
        try {
            return (Preference) Class.forName(className, true, context.getClassLoader())
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Error inflating class " + className, e);
        }
    }
}
