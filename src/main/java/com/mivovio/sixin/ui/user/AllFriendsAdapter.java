/*
 * Binds rows of a friends cursor into list item views and gives the list a fast-scroll alphabet
 * index. newView inflates the item layout and attaches a ViewHolder that holds the click
 * listeners. bindView reads the row's columns into that holder and shows a section title only
 * where the row starts a new section, which it finds by looking at the previous row. Section
 * titles and the SectionIndexer calls all go through one AllFriendsAlphabetIndexer built over the
 * same sort column, and swapCursor keeps it on the current cursor.
 */
package com.mivovio.sixin.ui.user;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.database.UserTable;
import com.mivovio.sixin.utils.Logg;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.volley.VolleySingleton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AllFriendsAdapter extends CursorAdapter implements SectionIndexer{

    private static final String TAG = AllFriendsAdapter.class.getSimpleName();

    /**
     * Both alphabets are 28 characters long and are matched by index: a first letter is looked up
     * in ALPHABET_ENGLISH and shown as the ALPHABET_DISPLAY character at the same index, so "#"
     * shows as the star and the fallback "z", used for names starting with any other character,
     * shows as "#".
     */
    public static final String ALPHABET_DISPLAY = "\u2606ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    public static final String ALPHABET_ENGLISH = "#ABCDEFGHIJKLMNOPQRSTUVWXYZz";
    public static final String UP_ARROW = "\u2191";

    /**
     * When false, bindView hides the section title on every row.
     */
    private final boolean mShowSectionTitle;

    private View.OnLongClickListener onLongClickListener;
    private View.OnClickListener mListener;
    private DisplayImageOptions mImageOptions;

    /**
     * The holder is set as the tag of both the row root and its inner layout, so a click listener
     * handed the layout can read the holder and its position.
     */
    public static class ViewHolder{
        ImageView memberSignImageView;
        NetworkImageView avatarImageView;
        TextView friendNameTextView;
        TextView friendPostNameTextView;
        TextView sectionTitleTextView;
        TextView companyNameTextView;
        TextView authNameTextView;
        RelativeLayout relativeLayout;
        /**
         * Overwritten on every bind with the cursor position, because recycled views move between
         * rows.
         */
        public int position;

        public ViewHolder(View view, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
            memberSignImageView = (ImageView) view.findViewById(R.id.friend_post_member_sign);
            avatarImageView = (NetworkImageView) view.findViewById(R.id.avatar_image_view);
            friendNameTextView = (TextView) view.findViewById(R.id.friend_name_text_view);
            friendPostNameTextView = (TextView) view.findViewById(R.id.friend_post_name_text_view);
            sectionTitleTextView = (TextView) view.findViewById(R.id.text_view_section_title);
            companyNameTextView = (TextView) view.findViewById(R.id.company_name_text_view);
            authNameTextView  = (TextView) view.findViewById(R.id.auth_name_text_view);

            relativeLayout  = (RelativeLayout) view.findViewById(R.id.relative_layout_friend_item);

            // Clicks are handled by the inner layout, not by the list, since isEnabled turns off
            // list item clicks.
            relativeLayout.setOnClickListener(listener);
            relativeLayout.setOnLongClickListener(longClickListener);
            relativeLayout.setTag(this);
        }

    }

    private AllFriendsAlphabetIndexer mAlphabetIndexer;

    public AllFriendsAdapter(Context context, Cursor c, int flags, View.OnClickListener listener,
                             boolean showSectionTitle) {
        super(context, c, flags);

        mShowSectionTitle = showSectionTitle;

        // the display alphabet is split into single characters, one per section
        mAlphabetIndexer = new AllFriendsAlphabetIndexer(
                c,
                AllFriendsFragment.SORT_INDEX,
                ALPHABET_ENGLISH,
                ALPHABET_DISPLAY.split("(?!^)")
        );

        mListener = listener;
    }

    /**
     * Holders copy the listener when newView creates them, so this must be called before rows are
     * first created; views made earlier keep the old value.
     */
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.all_friends_item_view, parent, false);

        view.setTag(new ViewHolder(view, mListener, onLongClickListener));

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Columns are looked up by name on each bind, so the cursor's projection must include
        // every name read here.
        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        cursor.getInt(cursor.getColumnIndex("contact_type"));
        String userName = cursor.getString(cursor.getColumnIndex("user_name"));
        cursor.getString(cursor.getColumnIndex("user_name_pinyin"));

        String avatarUrl = cursor.getString(cursor.
                getColumnIndex("avatar_url"));

        String title = cursor.getString(cursor.getColumnIndex("title"));
        String dept = cursor.getString(cursor.getColumnIndex("dept"));
        String remarkName = cursor.getString(cursor.getColumnIndex("remarks"));
        int genderCode = cursor.getInt(cursor.getColumnIndex("gender"));

        String companyName = cursor.getString(cursor.getColumnIndex("user_company_name"));
        String authName = cursor.getString(cursor.getColumnIndex("auth_name"));

        cursor.getInt(cursor.getColumnIndex("member_type"));
        cursor.getString(cursor.getColumnIndex("vip_icon_url"));
        String smallVipIconUrl = cursor.getString(cursor.getColumnIndex("small_vip_icon_url"));

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // A non-empty remark name replaces the user's own name.
        if (TextUtils.isEmpty(remarkName)) {
            viewHolder.friendNameTextView.setText(userName);
        } else {
            viewHolder.friendNameTextView.setText(remarkName);
        }

        viewHolder.position = cursor.getPosition();

        // Null or empty department and title become "" so the format string never prints "null".
        viewHolder.friendPostNameTextView.setText(context.getString(
                R.string.string_friend_post_name,
                TextUtils.isEmpty(dept) ? "" : dept,
                TextUtils.isEmpty(title) ? "" : title));

        viewHolder.companyNameTextView.setText(companyName);

        // The title comes from the sort column, the same value the indexer uses for sections, so
        // titles and fast-scroll sections agree.
        if (decideSectionVisibility(cursor)) {
            String firstLetter = cursor.getString(AllFriendsFragment.SORT_INDEX);
            viewHolder.sectionTitleTextView.setVisibility(View.VISIBLE);
            String sectionTitle = getPinyinSection(firstLetter);
            viewHolder.sectionTitleTextView.setText(sectionTitle);
        } else {
            viewHolder.sectionTitleTextView.setVisibility(View.GONE);
        }

        // Group accounts always get the fixed group label, and any auth name is ignored for them.
        if (UserTable.isGroupTalkAccount(userId)) {
            viewHolder.authNameTextView.setVisibility(View.VISIBLE);
            viewHolder.authNameTextView.setText("[群组]");
        } else {
            if (TextUtils.isEmpty(authName)) {
                viewHolder.authNameTextView.setVisibility(View.GONE);
            } else {
                viewHolder.authNameTextView.setVisibility(View.VISIBLE);
                viewHolder.authNameTextView.setText("[" + authName + "]");
            }
        }


        // A null or empty badge URL hides the badge; otherwise Universal Image Loader fills it
        // using the shared options.
        if("".equals(smallVipIconUrl)||smallVipIconUrl==null){
            viewHolder.memberSignImageView.setVisibility(View.GONE);
        }else{
            viewHolder.memberSignImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(smallVipIconUrl,viewHolder.memberSignImageView,getImageOptions());
        }

        // The gender-based default avatar is shown both while Volley loads avatarUrl and if
        // loading fails.
        int avatarResId = MyUtils.getDefaultAvatarResId(genderCode);
        viewHolder.avatarImageView.setDefaultImageResId(avatarResId);
        viewHolder.avatarImageView.setErrorImageResId(avatarResId);
        viewHolder.avatarImageView.setImageUrl(avatarUrl, VolleySingleton.getInstance(mContext).getImageLoader());

    }

    /**
     * A row starts a section when it is the first row or when its section differs from the
     * previous row's. For example, "Bob" then "Carl" gives B and C, so the title shows; "123" then
     * a name starting with a non-Latin character both map to "#", so it does not.
     */
    private boolean decideSectionVisibility(Cursor cursor) {
        if (!mShowSectionTitle) {
            return false;
        }

        if (cursor.getPosition() == 0) {
            return true;
        }

        String curIndex = cursor.getString(AllFriendsFragment.SORT_INDEX);
        // The cursor is moved back one row and then returned, because the caller keeps reading the
        // current row after this check.
        cursor.moveToPrevious();
        String prevIndex = cursor.getString(AllFriendsFragment.SORT_INDEX);
        cursor.moveToNext();

        String curSection = getPinyinSection(curIndex);
        String prevSection = getPinyinSection(prevIndex);

        if (!curSection.equalsIgnoreCase(prevSection)) {
            return true;
        }

        return false;
    }

    /**
     * Returns the display character for the word's first letter; any first character not in
     * ALPHABET_ENGLISH falls back to "#".
     */
    private String getPinyinSection(String firstLetter) {
        String sectionShow = mAlphabetIndexer.getDisplaySectionTitle(firstLetter);

        Logg.d(TAG, "[" + firstLetter + "]:[" + sectionShow + "]");

        return sectionShow;

    }


    /**
     * The indexer is pointed at the new cursor before the swap, so its section positions describe
     * the new rows. CursorAdapter.changeCursor also goes through this method.
     */
    @Override
    public Cursor swapCursor(Cursor newCursor) {
        mAlphabetIndexer.setCursor(newCursor);
        return super.swapCursor(newCursor);
    }

    /**
     * The sections are the single ALPHABET_DISPLAY characters, in the same order as
     * ALPHABET_ENGLISH.
     */
    @Override
    public Object[] getSections() {
        if (mAlphabetIndexer == null) {
            Logg.w(TAG, "null here");
            return null;
        } else {
            return mAlphabetIndexer.getSections();
        }
    }

    /**
     * The indexer returns -1 for a section that has no rows, so callers must handle a negative
     * position.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        if (mAlphabetIndexer == null) {
            Logg.w(TAG, "null two");
            return -1;
        } else {
            return mAlphabetIndexer.getPositionForSection(sectionIndex);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        if (mAlphabetIndexer == null) {
            Logg.d(TAG, "bad null");
            return -1;
        } else {
            return mAlphabetIndexer.getSectionForPosition(position);
        }
    }


    /**
     * Returns false for every position, so the list neither selects rows nor fires item clicks;
     * only the layout listeners react.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }


    /**
     * Built once and then reused for every badge; the same drawable is shown while loading, for an
     * empty URL and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions getImageOptions() {
        if (mImageOptions == null) {
            int defaultAvatarRes = getDefaultAvatarRes();
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultAvatarRes)
                    .showImageForEmptyUri(defaultAvatarRes)
                    .showImageOnFail(defaultAvatarRes)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return mImageOptions;
    }

    /**
     * A fixed drawable that serves as the badge placeholder.
     */
    private int getDefaultAvatarRes(){
        return R.drawable.small_honesty_gold;

    }
}
