// Stand-in for AndroidX's androidx.fragment.app.ListFragment: a fragment whose view holds a
// ListView (android.R.id.list) with an adapter, an optional empty view (android.R.id.empty) and
// item clicks passed to onListItemClick.
package androidx.fragment.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * AndroidX builds a default list layout in onCreateView when a subclass does not override it; this
 * stub leaves onCreateView to Fragment, so a subclass must supply the view holding the list.
 */
public class ListFragment extends Fragment {
    private ListAdapter adapter;
    private ListView list;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        list = view instanceof ListView ? (ListView) view : (ListView) view.findViewById(android.R.id.list);
        if (list == null) throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
        View empty = view.findViewById(android.R.id.empty);
        if (empty != null) list.setEmptyView(empty);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onListItemClick((ListView) parent, v, position, id);
            }
        });
        if (adapter != null) list.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        list = null;
        super.onDestroyView();
    }

    public void setListAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null) list.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public ListView getListView() {
        if (list == null) throw new IllegalStateException("Content view not yet created");
        return list;
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }
}
