/*
 * Fills contact rows from a cursor and also serves as the list's section index. newView inflates a
 * row and caches its child views in a ContactViewHolder kept as the tag. bindView then reads the
 * current row by column name, fills those views, and adds a letter header where a new section
 * starts. Section queries go to a ContactSectionIndexer, and swapCursor points it at the same
 * cursor as the adapter. getSectionLabel maps a sort key to a section title through the indexer's
 * alphabet, and bindView compares these labels between adjacent rows to place headers.
 */
package app.contact;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import app.db.UserTable;
import app.network.VolleyManager;
import app.policy.Logger;
import app.sixin.util.CommonUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.mivovio.sixin.R;

public final class ContactListAdapter extends CursorAdapter implements SectionIndexer {
    public static final String TAG = ContactListAdapter.class.getSimpleName();
    /**
     * Read in newView, so it must be set before rows are inflated; rows created earlier keep the
     * listener they were built with.
     */
    public View.OnLongClickListener longClickListener;
    public final boolean showSections;
    public ContactSectionIndexer indexer;
    /**
     * Handed to each new row's item layout in newView; reassigning it affects only rows inflated
     * afterwards.
     */
    public View.OnClickListener clickListener;

    /**
     * Caches one row's views. The item layout carries the click handlers and has this holder as
     * its tag, so a listener can get the holder, and its position, from the clicked view.
     */
    public final static class ContactViewHolder {
        /**
         * Cursor position of the row last bound into this holder, refreshed on every bindView.
         */
        public int position;
        public ImageView photoView;
        public NetworkImageView avatarView;
        public TextView nameView;
        public TextView sectionView;
        public TextView letterView;
        public TextView companyView;
        public TextView authView;
        public RelativeLayout itemLayout;

        public ContactViewHolder(View view, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
            this.photoView = (ImageView) view.findViewById(R.id.photo_image_view);
            this.avatarView = (NetworkImageView) view.findViewById(R.id.avatar_img);
            this.nameView = (TextView) view.findViewById(R.id.name_text_view);
            this.sectionView = (TextView) view.findViewById(R.id.section_text_view);
            this.letterView = (TextView) view.findViewById(R.id.letter_text_view);
            this.companyView = (TextView) view.findViewById(R.id.company_view);
            this.authView = (TextView) view.findViewById(R.id.auth_view);
            this.itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            this.itemLayout.setOnClickListener(clickListener);
            this.itemLayout.setOnLongClickListener(longClickListener);
            this.itemLayout.setTag(this);
        }
    }

    /**
     * Starts with no cursor, so nothing shows until swapCursor supplies one; the long-click
     * listener is not set here.
     */
    public ContactListAdapter(Context context, View.OnClickListener clickListener, boolean sections) {
        super(context, null, 0);
        this.showSections = sections;
        // The split gives 28 one-character titles, matched by index to the indexer's 28-character
        // alphabet. Alphabet position 0 ("#") shows as "☆", letters map to themselves, and the
        // last position, the fallback "z", shows as "#".
        this.indexer = new ContactSectionIndexer(FriendListFragment.SORT_KEY_INDEX, "☆ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("(?!^)"));
        this.clickListener = clickListener;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.view_contact_list_item, parent, false);
        ContactViewHolder holder = new ContactViewHolder(itemLayout, this.clickListener, this.longClickListener);
        // The root view also gets the holder as its tag, which bindView reads back.
        itemLayout.setTag(holder);
        return itemLayout;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        int contactType = cursor.getInt(cursor.getColumnIndex("contact_type"));
        String userName = cursor.getString(cursor.getColumnIndex("user_name"));
        String pinyin = cursor.getString(cursor.getColumnIndex("user_name_pinyin"));
        String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar_url"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String dept = cursor.getString(cursor.getColumnIndex("dept"));
        String remarks = cursor.getString(cursor.getColumnIndex("remarks"));
        int gender = cursor.getInt(cursor.getColumnIndex("gender"));
        String companyName = cursor.getString(cursor.getColumnIndex("user_company_name"));
        String authName = cursor.getString(cursor.getColumnIndex("auth_name"));
        int memberType = cursor.getInt(cursor.getColumnIndex("member_type"));
        String vipUrl = cursor.getString(cursor.getColumnIndex("vip_icon_url"));
        String smallVipUrl = cursor.getString(cursor.getColumnIndex("small_vip_icon_url"));
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        // A non-empty remark replaces the user name as the shown name.
        if (TextUtils.isEmpty(remarks)) {
            holder.nameView.setText(userName);
        } else {
            holder.nameView.setText(remarks);
        }
        holder.position = cursor.getPosition();
        // A null or empty dept or title becomes an empty argument, so the formatted text never
        // contains the word "null".
        holder.sectionView.setText(context.getString(R.string.title2, new Object[]{TextUtils.isEmpty(dept) ? "" : dept, TextUtils.isEmpty(title) ? "" : title}));
        holder.companyView.setText(companyName);
        // A header is shown on the first row and wherever the section changes
        boolean showHeader = true;
        if (this.showSections) {
            if (cursor.getPosition() != 0) {
                final int sortKeyIndex = FriendListFragment.SORT_KEY_INDEX;
                String currentSortKey = cursor.getString(sortKeyIndex);
                // Steps back to read the previous row's key, then forward again. The cursor must
                // end on this row because the header label below reads the current position.
                cursor.moveToPrevious();
                String prevSortKey = cursor.getString(sortKeyIndex);
                cursor.moveToNext();
                // Section labels are compared rather than raw keys, so "Li" and "Lu" share the "L"
                // header; case is ignored.
                if (getSectionLabel(currentSortKey).equalsIgnoreCase(getSectionLabel(prevSortKey))) {
                    showHeader = false;
                }
            }
        } else {
            showHeader = false;
        }
        if (showHeader) {
            String sectionLabel = getSectionLabel(cursor.getString(FriendListFragment.SORT_KEY_INDEX));
            holder.letterView.setVisibility(View.VISIBLE);
            holder.letterView.setText(sectionLabel);
        } else {
            holder.letterView.setVisibility(View.GONE);
        }
        // Official ids take precedence over auth_name and show a fixed bracketed label. Otherwise
        // a non-empty auth_name is shown in brackets, e.g. "X" as "[X]".
        if (UserTable.isOfficialId(userId)) {
            holder.authView.setVisibility(View.VISIBLE);
            holder.authView.setText("[群组]");
        } else if (TextUtils.isEmpty(authName)) {
           holder.authView.setVisibility(View.GONE);
        } else {
            holder.authView.setVisibility(View.VISIBLE);
            holder.authView.setText("[" + authName + "]");
        }
        // Each branch sets visibility explicitly because rows are recycled, and an icon left from
        // a previous contact would otherwise stay.
        if ("".equals(smallVipUrl) || smallVipUrl == null) {
            holder.photoView.setVisibility(View.GONE);
        } else {
            holder.photoView.setVisibility(View.VISIBLE);
            ((RequestBuilder) ((RequestBuilder) Glide.with(holder.photoView).load(smallVipUrl).placeholder(R.drawable.vip_icon_nor))
                    .error(R.drawable.vip_icon_nor)).into(holder.photoView);
        }
        
        // The gender-based icon is both placeholder and error image, so a null or failing avatar
        // URL still shows it.
        final int resId = CommonUtils.getIconResId(gender);
        holder.avatarView.setDefaultImageResId(resId);
        holder.avatarView.setErrorImageResId(resId);
        holder.avatarView.setImageUrl(avatarUrl, VolleyManager.getInstance().imageLoader);
    }

    @Override
    public final Cursor swapCursor(Cursor cursor) {
        // The indexer gets the new cursor before the adapter does, so section lookups match the
        // rows being shown.
        this.indexer.setCursor(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public final boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list does not treat rows as selectable. Taps
        // are handled by the listeners on each row's item layout instead.
        return false;
    }

    @Override
    public final int getPositionForSection(int section) {
        ContactSectionIndexer indexer = this.indexer;
        if (indexer == null) {
            Logger.warn(TAG, "null two");
            return -1;
        }
        return indexer.getPositionForSection(section);
    }

    @Override
    public final int getSectionForPosition(int position) {
        ContactSectionIndexer indexer = this.indexer;
        if (indexer == null) {
            Logger.debug(TAG, "bad null");
            return -1;
        }
        return indexer.getSectionForPosition(position);
    }

    @Override
    public final Object[] getSections() {
        ContactSectionIndexer indexer = this.indexer;
        if (indexer == null) {
            Logger.warn(TAG, "null here");
            return null;
        }
        // Returns the title array given in the constructor, not the indexer's alphabet.
        return indexer.sections;
    }

    // Maps a sort key to the title of the section it falls into
    public final String getSectionLabel(String label) {
        ContactSectionIndexer indexer = this.indexer;
        String firstLetter;
        // A null or empty key falls back to the indexer's fallback letter "z".
        if (TextUtils.isEmpty(label)) {
            firstLetter = indexer.fallbackSection;
        } else {
            firstLetter = label.substring(0, 1);
        }
        // Only characters in the alphabet are kept; anything else, such as a digit or most
        // lowercase letters, becomes "z". Example: "Wang" gives "W" at index 23, title "W"; "5ab"
        // gives "z" at index 27, title "#".
        String letter = !indexer.alphabet.contains(firstLetter) ? indexer.fallbackSection : firstLetter;
        int index = indexer.alphabet.indexOf(letter);
        String sectionLabel = indexer.sections[index];
        Logger.debug(TAG, "[" + label + "]:[" + sectionLabel + "]");
        return sectionLabel;
    }
}
