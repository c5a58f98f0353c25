/*
 * Shows each row of the tag table as a tappable chip and opens the per-tag friend list when one is
 * tapped. A CursorLoader started in onCreate queries the tags by creation time. onLoadFinished
 * copies their names and ids into two parallel lists once, then TagItem.newAllTagItem inflates one
 * view per tag into the flow layout. Tag clicks reach SelectFriendByTagContentActivity through the
 * static mContext, which onViewCreated must have set. Taps on the empty area go to a host activity
 * that implements TagFragmentClickListener.
 */
package com.mivovio.sixin.ui.enquiry.publish;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.database.TagTable;
import com.mivovio.sixin.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class SelectFriendByTagFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // 接口回调，获取点击事件
    public static interface TagFragmentClickListener{
        public void tagFragmentClicked();
    }

    /**
     * The name and id at the same index describe one tag, and extractTagsToList fills both
     * together. Both lists stay null until the first load, which lets onLoadFinished build the
     * chips only once.
     */
    private List<String> allTagList;
    private List<Long> allTagIdList;
    private LinearLayout parentLayout;

    /**
     * Static so that the static TagItem click handler, which holds no fragment reference, can
     * reach the hosting activity; it is overwritten each time a view is created.
     */
    public static Context mContext;

    private static final int LOADER_ALL_TAGS = 1;

    private FlowLayout mAllTagsFlowLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(LOADER_ALL_TAGS,null,this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_select_friend_by_tag_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        parentLayout = (LinearLayout) view.findViewById(R.id.parent_fragment_select_friends_by_tag);
        mAllTagsFlowLayout = (FlowLayout) view.findViewById(R.id.flow_layout_all_tags);
        mContext = getActivity();

        // Made clickable even when the host is not a listener, so taps on the background are
        // consumed by this layout.
        parentLayout.setClickable(true);

        if (getActivity() instanceof TagFragmentClickListener){
            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((TagFragmentClickListener) getActivity()).tagFragmentClicked();
                }
            });
        }
    }


    /**
     * Relies on allTagIdList having the same size as the given list, since index i of each is
     * passed together.
     */
    private void createAllTagView(List<String> allTagList) {
        for (int i = 0 ;i < allTagList.size() ;i++){
            addAllTagItem(allTagList.get(i),allTagIdList.get(i));
        }
    }

    private TagItem addAllTagItem(String text,final long tagId) {

        final TagItem tagItem = TagItem.newAllTagItem(LayoutInflater.from(getActivity()), mAllTagsFlowLayout, text, tagId);

        mAllTagsFlowLayout.addView(tagItem.view);
        return tagItem;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the id and tag columns ordered by create_time ascending, so chips appear oldest
        // first; any other loader id yields null.
        if (id == LOADER_ALL_TAGS){
            return new CursorLoader(getActivity(),TagTable.CONTENT_URI,new String[]{TagTable.COLUMN_ID_FULL,TagTable.COLUMN_TAG_FULL},null,null,"create_time ASC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == LOADER_ALL_TAGS){
            // Once the lists exist, any later delivery from the loader returns here, so chips are
            // not added a second time.
            if (allTagList != null){
                return;
            }
            allTagList = new ArrayList<>();
            allTagIdList = new ArrayList<>();
            extractTagsToList(data,allTagList,allTagIdList);
        }

        if (allTagList != null){
            createAllTagView(allTagList);
        }
    }

    private void extractTagsToList(Cursor cursor,List<String> tagList,List<Long> tagIdlist){
        if (cursor.moveToFirst()) {
            // Columns are found by the names "tag" and "_id"; an empty cursor fails moveToFirst
            // and leaves both lists empty.
            int contentIdx = cursor.getColumnIndex("tag");
            int contentIdIdx = cursor.getColumnIndex("_id");
            do {

                tagList.add(cursor.getString(contentIdx));
                tagIdlist.add(cursor.getLong(contentIdIdx));
            } while (cursor.moveToNext());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Bundles one tag's view with its text and id.
     */
    public static class TagItem {
        public long tagId;
        public View view;
        public TextView checkBox;
        public String tag;

        public static TagItem newAllTagItem(LayoutInflater inflater, ViewGroup parent, String tag, final long tagId) {
            final TagItem tagItem = new TagItem();

            // Inflated against the parent so it gets that parent's layout params, but left
            // detached; addAllTagItem attaches it to the flow layout.
            View view = inflater.inflate(R.layout.all_tags_textview_item_view, parent, false);
            TextView checkBox = (TextView) view.findViewById(R.id.check_box_all_tags);
            checkBox.setBackgroundResource(R.drawable.checkbox_background_all_tags_default);
            checkBox.setText(tag);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the tag detail screen only when the activity stored in mContext is a
                    // SelectFriendActivity; otherwise the tap does nothing.
                    if (mContext instanceof SelectFriendActivity){
                        SelectFriendByTagContentActivity.startTagContent((SelectFriendActivity)mContext,tagId);
                    }
                }
            });

            tagItem.view = view;
            tagItem.checkBox = checkBox;
            tagItem.tag = tag;
            tagItem.tagId = tagId;

            // Stored on the text view so code that holds only the view can get the tag's id and
            // text back.
            checkBox.setTag(tagItem);

            return tagItem;
        }
    }
}
