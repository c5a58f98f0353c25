/*
 * Loads the tag table once and shows each tag as a tappable label in a flow layout, with taps
 * handled by TagClickListener. The loader starts in onCreate. Its first result fills tagNames and
 * tagIds, which stay index-aligned, and builds one label per tag. onViewCreated stores the host
 * activity in a static field that TagClickListener reads, and forwards taps on the empty area to
 * the activity when it implements TagAreaListener.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.db.TagTable;
import app.fragment.BaseFragment;

import com.mivovio.sixin.R;

import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import androidx.loader.app.LoaderManager;

import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class TagListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Tag names and ids in creation order; entry i of each list belongs to the same tag.
     */
    public ArrayList<String> tagNames;
    public ArrayList<Long> tagIds;
    public FlowLayout tagContainer;

    /**
     * Static so that TagClickListener, which has no context of its own, can reach the host. It
     * holds the last activity whose fragment view was created.
     */
    public static FragmentActivity hostActivity;

    public static final class TagItemHolder {

        public View view;

    }

    public LinearLayout emptyArea;

    public static interface TagAreaListener {

        void onTagAreaClick();

    }

    public TagListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loader id 1 is the only id onCreateLoader builds a loader for.
        LoaderManager.getInstance(this).initLoader(1, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tag_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        emptyArea = (LinearLayout) view.findViewById(R.id.empty_area);

        tagContainer = (FlowLayout) view.findViewById(R.id.tag_container);

        // Must be set before any tag label can be tapped.
        hostActivity = getActivity();

        emptyArea.setClickable(true);
        // The listener is attached only when the host implements TagAreaListener, which the cast
        // inside relies on.
        if (getActivity() instanceof TagListFragment.TagAreaListener) {
            emptyArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TagListFragment.TagAreaListener listener = (TagListFragment.TagAreaListener) getActivity();
                    listener.onTagAreaClick();
                }
            });
        }
    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle args) {
        if (id == 1) {
            String[] projection = new String[] {TagTable.idColumn, TagTable.tagColumn};
            // Reads only the id and tag columns, oldest tags first.
            return new CursorLoader(getActivity(), TagTable.contentUri, projection, null, null, "create_time ASC");
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        final Cursor cursor = (Cursor) data;
        if (loader.getId() == 1) {
            // tags are only read from the first result
            if (tagNames != null) {
                // This return exits the whole method, which also keeps labels from being added a
                // second time.
                return;
            }
            tagNames = new ArrayList<>();
            tagIds = new ArrayList<>();

            final ArrayList<String> tagNames = this.tagNames;
            if (cursor.moveToFirst()) {
                // Columns are looked up by the literal names tag and _id, so TagTable's column
                // constants must use these names.
                int tagIndex = cursor.getColumnIndex("tag");
                int idIndex = cursor.getColumnIndex("_id");
                do {
                    tagNames.add(cursor.getString(tagIndex));
                    tagIds.add(cursor.getLong(idIndex));
                } while (cursor.moveToNext());
            }
        }

        final ArrayList<String> tagNames = this.tagNames;

        if (tagNames != null) {
            // tagContainer must already be set by onViewCreated when the result arrives.
            for (int i = 0; i < tagNames.size(); i++) {
                final String name = tagNames.get(i);
                final long id = tagIds.get(i);
                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                final FlowLayout container = tagContainer;
                final TagItemHolder holder = new TagItemHolder();
                holder.view = inflater.inflate(R.layout.item_tag, container, false);

                TextView nameView = (TextView) holder.view.findViewById(R.id.name);

                nameView.setBackgroundResource(R.drawable.bg_label);

                nameView.setText(name);
                // Each label's listener carries its own tag id, so a tap needs no lookup.
                nameView.setOnClickListener(new TagClickListener(id));
                nameView.setTag(holder);
                container.addView(holder.view);
            }
        }

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

}
