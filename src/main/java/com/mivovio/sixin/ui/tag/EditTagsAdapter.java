/*
 * Backs a grid for editing a set of users, with one cell per user followed by an add cell and a
 * remove cell. The adapter keeps the initial list as given plus a working copy; clicks change the
 * copy and an editing flag, and getAddedUsers and getRemovedUsers compare the two lists. Initial
 * users must be supplied, through the constructor flag or setInitialUsers, before setUsers has any
 * effect and before the add and remove buttons are enabled. Choosing users to add is handed to the
 * caller through EditTagsAdapterCallback.
 */
package com.mivovio.sixin.ui.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.ui.user.UserProfileActivity;
import com.mivovio.sixin.utils.Logg;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditTagsAdapter extends BaseAdapter implements View.OnClickListener {

    private static final String TAG = EditTagsAdapter.class.getSimpleName();

    public static final int VIEW_TYPE_USER = 0;
    public static final int VIEW_TYPE_ADD = 1;
    public static final int VIEW_TYPE_REMOVE = 2;
    public static final int VIEW_TYPE_COUNT = 3;

    private Context mContext;
    /**
     * True while the grid is in remove mode: tapping a user deletes it from mUsers instead of
     * opening the profile.
     */
    private boolean mEditing;
    /**
     * Working list shown in the grid and returned by getResultUsers.
     */
    private List<User> mUsers;
    /**
     * Baseline for the diff methods; when set, this is the caller's list itself, so later changes
     * the caller makes to it also change the diff.
     */
    private List<User> mInitialUsers;
    /**
     * Keyed by the gender value from User.getGender: 1, 2 and 0 select male, female and stranger
     * placeholders.
     */
    private Map<Integer, DisplayImageOptions> mGenderDisplayImageOptionsMap;
    /**
     * Once true it is never reset; it gates setUsers and enables the add and remove buttons.
     */
    private boolean mInitialUsersSet;
    private EditTagsAdapterCallback mEditTagsAdapterCallback;

    public EditTagsAdapter(Context context,
                           List<User> users,
                           boolean initialUsersSet,
                           EditTagsAdapterCallback editTagsAdapterCallback) {
        mContext = context;
        mInitialUsersSet = initialUsersSet;
        // With a ready list, the working copy is a new ArrayList so removals leave the caller's
        // list intact; without one, both lists start empty until setInitialUsers.
        if (initialUsersSet) {
            mInitialUsers = users;
            mUsers = new ArrayList<User>();
            mUsers.addAll(users);
        } else {
            mInitialUsers = new ArrayList<User>();
            mUsers = new ArrayList<User>();
        }

        mEditTagsAdapterCallback = editTagsAdapterCallback;

        commonInit();
    }

    private void commonInit() {
        // Each option set caches in memory and on disk and shows the gender placeholder when the
        // URL is empty or the load fails.
        mGenderDisplayImageOptionsMap = new HashMap<Integer, DisplayImageOptions>();
        mGenderDisplayImageOptionsMap.put(1, new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_male)
                .showImageOnFail(R.drawable.ic_male)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build());
        mGenderDisplayImageOptionsMap.put(2, new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_female)
                .showImageOnFail(R.drawable.ic_female)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build());
        mGenderDisplayImageOptionsMap.put(0, new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_stranger)
                .showImageOnFail(R.drawable.ic_stranger)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build());
    }

    public void setUsers(ArrayList<User> users) {
        // Ignored while editing, so a refresh cannot discard removals in progress, and ignored
        // until initial users exist.
        if (mEditing) {
            return;
        }
        if (!mInitialUsersSet) {
            return;
        }
        // The passed list is kept directly, not copied, so the caller shares it with later
        // removals.
        mUsers = users;
        notifyDataSetChanged();
    }

    public void setInitialUsers(List<User> users) {
        // Only the first call counts; later calls are dropped so the diff baseline stays fixed.
        if (mInitialUsersSet) return;
        mInitialUsersSet = true;
        mInitialUsers = users;
        mUsers = new ArrayList<User>();
        mUsers.addAll(users);
        notifyDataSetChanged();
    }

    public boolean isInitialUsersSet() {
        return mInitialUsersSet;
    }

    public boolean isEditing() {
        return mEditing;
    }

    public void setEditing(boolean editing) {
        mEditing = editing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Two extra cells trail the users, e.g. 3 users give a count of 5.
        return mUsers.size() + 2;
    }

    @Override
    public Object getItem(int position) {
        if (position < mUsers.size()) {
            return mUsers.get(position);
        } else {
            // The add and remove cells have no model, so their position is returned boxed as the
            // item.
            return position;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 users, positions 0 to 2 are users, 3 is the add cell and 4 the remove cell.
        if (position < mUsers.size()) {
            return VIEW_TYPE_USER;
        } else if (position == mUsers.size()) {
            return VIEW_TYPE_ADD;
        } else if (position == mUsers.size() + 1) {
            return VIEW_TYPE_REMOVE;
        } else {
            return -1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int viewType = getItemViewType(position);
        final View view;
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_USER:
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.edit_tag_grid_item_view, parent, false);
                    break;
                case VIEW_TYPE_ADD:
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.edit_tag_grid_item_view_add, parent, false);
                    break;
                case VIEW_TYPE_REMOVE:
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.edit_tag_grid_item_view_remove, parent, false);
                    break;
                default:
                    view = null;
                    break;
            }
            // The holder wires its buttons to this adapter as click listener.
            final ViewHolder viewHolder = new ViewHolder(view, viewType, this);
            view.setTag(viewHolder);
        } else {
            view = convertView;
        }
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Recycled views keep their holder, so the position is refreshed on every bind for onClick
        // to read.
        viewHolder.position = position;
        switch (viewType) {
            case VIEW_TYPE_USER: {
                final User user = mUsers.get(position);

                // INVISIBLE still reserves the button's space, so the cell layout does not shift
                // when editing toggles.
                viewHolder.removeImageButton
                        .setVisibility(mEditing ? View.VISIBLE : View.INVISIBLE);
                viewHolder.userNameTextView.setText(user.getName());
                // The gender value picks the placeholder options; a gender other than 0, 1 or 2
                // finds no entry and passes null.
                ImageLoader.getInstance().displayImage(user.getAvatarUrl(),
                        viewHolder.avatarImageView,
                        mGenderDisplayImageOptionsMap.get(user.getGender()));

                break;
            }
            case VIEW_TYPE_ADD:
                // Half alpha marks that in editing mode the add cell only ends editing.
                viewHolder.addButton.setAlpha(mEditing ? 0.5f : 1.0f);
                viewHolder.addButton.setEnabled(mInitialUsersSet);
                break;
            case VIEW_TYPE_REMOVE:
                // The remove cell is hidden when there is nobody to remove.
                view.setVisibility(mUsers.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                viewHolder.removeButton.setAlpha(mEditing ? 0.5f : 1.0f);
                viewHolder.removeButton.setEnabled(mInitialUsersSet);
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each clickable view carries its ViewHolder as tag, giving the cell type and current
        // position.
        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        switch (viewHolder.viewType) {
            case VIEW_TYPE_USER:
                if (mEditing) {
                    mUsers.remove(viewHolder.position);
                    // Removing the last user leaves editing mode, since the remove cell is then
                    // hidden.
                    if (mUsers.isEmpty()) mEditing = false;
                    notifyDataSetChanged();
                } else {
                    final User user = mUsers.get(viewHolder.position);
                    Logg.d(TAG, "click on user " + user.getName());
                    UserProfileActivity.start(mContext, user.getId());
                }
                break;
            case VIEW_TYPE_ADD:
                if (!mEditing) {
                    if (mEditTagsAdapterCallback != null) {
                        mEditTagsAdapterCallback.onClickAddUserButton(mUsers);
                    }
                } else {
                    // In editing mode the add cell acts as a done button instead of asking the
                    // caller for users.
                    mEditing = false;
                    notifyDataSetChanged();
                }
                break;
            case VIEW_TYPE_REMOVE:
                // The remove cell toggles editing mode on and off.
                if (!mEditing) {
                    mEditing = true;
                    notifyDataSetChanged();
                } else {
                    mEditing = false;
                    notifyDataSetChanged();
                }
                break;
        }
    }

    public List<User> getOriginalUsers() {
        return mInitialUsers;
    }

    public List<User> getResultUsers() {
        return mUsers;
    }

    /**
     * Users in the result but not the baseline, matched by equals; e.g. baseline [A, B] and result
     * [B, C] give [C].
     */
    public List<User> getAddedUsers() {
        List<User> addedUsers = new ArrayList<User>();
        addedUsers.addAll(mUsers);
        addedUsers.removeAll(mInitialUsers);
        return addedUsers;
    }

    /**
     * The reverse difference: for the same example this gives [A].
     */
    public List<User> getRemovedUsers() {
        List<User> removedUsers = new ArrayList<User>();
        removedUsers.addAll(mInitialUsers);
        removedUsers.removeAll(mUsers);
        return removedUsers;
    }

    /**
     * Holds the views of one cell; only the fields for its viewType are set, the rest stay null.
     */
    public static class ViewHolder {
        public int position;
        public int viewType;
        public ImageView avatarImageView;
        public TextView userNameTextView;
        public ImageButton addButton;
        public ImageButton removeImageButton;
        public ImageButton removeButton;

        public ViewHolder(View view, int viewType, View.OnClickListener listener) {
            this.viewType = viewType;
            switch (viewType) {
                case VIEW_TYPE_USER:
                    avatarImageView = (ImageView) view.findViewById(R.id.image_view_avatar);
                    userNameTextView = (TextView) view.findViewById(R.id.text_view_user_name);
                    removeImageButton = (ImageButton) view
                            .findViewById(R.id.image_button_remove_user);
                    avatarImageView.setOnClickListener(listener);
                    // Tags on the clickable views let the shared onClick find this holder.
                    avatarImageView.setTag(this);
                    removeImageButton.setOnClickListener(listener);
                    removeImageButton.setTag(this);
                    view.setTag(this);
                    break;
                case VIEW_TYPE_ADD:
                    addButton = (ImageButton) view.findViewById(R.id.image_button_add);
                    addButton.setOnClickListener(listener);
                    addButton.setTag(this);
                    break;
                case VIEW_TYPE_REMOVE:
                    removeButton = (ImageButton) view.findViewById(R.id.image_button_remove);
                    removeButton.setOnClickListener(listener);
                    removeButton.setTag(this);
                    break;
            }
        }
    }

    public static interface EditTagsAdapterCallback {
        /**
         * Receives the current working list, the same object the adapter keeps editing.
         */
        public void onClickAddUserButton(List<User> users);
    }
}
