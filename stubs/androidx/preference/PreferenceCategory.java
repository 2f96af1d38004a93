// Stand-in for AndroidX's androidx.preference.PreferenceCategory: a titled section of a settings
// list, shown as a header row that cannot be clicked.
package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PreferenceCategory extends PreferenceGroup {
    public PreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    View getRowView(ViewGroup parent) {
        TextView header = text(parent.getContext(), title, android.R.style.TextAppearance_Material_Body2);
        int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
        header.setPadding(padding, padding, padding, padding / 2);
        return header;
    }
}
