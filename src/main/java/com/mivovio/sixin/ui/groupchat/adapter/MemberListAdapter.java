/*
 * Lists group members either from a List or from an array, and renders each one in one of two
 * layouts. The constructor used decides which collection backs the adapter, tracked by dataType,
 * while type, chosen separately by the caller, decides the layout. Type 1 inflates a grid cell
 * with avatar and name. Type 0 inflates a detail row that also shows a member badge, the company
 * name and the department appended to the name. Avatars load through Volley with a gender-based
 * placeholder, and badges load through Universal Image Loader with lazily built display options.
 */
package com.mivovio.sixin.ui.groupchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.utils.MyUtils;
import com.mivovio.sixin.volley.VolleySingleton;
import com.mivovio.sixin.webclient.GroupMembersResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MemberListAdapter extends BaseAdapter {
    public static final int TYPE_LIST = 0;
    public static final int TYPE_GRID = 1;


    private List<GroupMembersResponse.GroupMemberInfo> mGroupMembers;
    private GroupMembersResponse.GroupMemberInfo[] mMemberInfos;

    private int type;
    private Context context;
    private DisplayImageOptions mImageOptions;
    /**
     * Picks the backing collection: TYPE_LIST reads mMemberInfos, TYPE_GRID reads mGroupMembers.
     * Each constructor sets it, so the field initializer is always overwritten.
     */
    private int dataType = TYPE_LIST;

    public MemberListAdapter(List<GroupMembersResponse.GroupMemberInfo> mGroupMembers, Context context, int type) {
        this.mGroupMembers = mGroupMembers;
        this.context = context;
        this.type = type;
        // The List constructor marks the data as TYPE_GRID whatever layout type is passed;
        // dataType and type vary independently.
        dataType = TYPE_GRID;
    }

    public MemberListAdapter(GroupMembersResponse.GroupMemberInfo[] mMemberInfos, Context context, int type) {
        this.mMemberInfos = mMemberInfos;
        this.context = context;
        this.type = type;
        dataType = TYPE_LIST;
    }

    @Override
    public int getCount() {
        // getCount, getItem, getItemId and getView all branch on dataType the same way, so only
        // the collection set by the constructor is ever read.
        return dataType == TYPE_LIST? mMemberInfos.length : mGroupMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return dataType == TYPE_LIST ? mMemberInfos[position] : mGroupMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the member's user id, not the position.
        return dataType == TYPE_LIST? mMemberInfos[position].getUser().getId() : mGroupMembers.get(position).getUser().getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMembersResponse.GroupMemberInfo info = dataType == TYPE_LIST? mMemberInfos[position] : mGroupMembers.get(position);
        View view = convertView;
        // A recycled convertView is reused and only inflated when absent, so every field below
        // must be set on each bind to clear values left by an earlier member.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (type == 1) {
                view = layoutInflater.inflate(R.layout.chat_info_gridview_item,null);
            }else if (type == 0) {
                view = layoutInflater.inflate(R.layout.item_group_member_info,null);
            }
        }
        // The gender-based default covers both the loading state and a failed load of the avatar
        // URL.
        int avatarRes = MyUtils.getDefaultAvatarResId(info.getUser().getGender());
        NetworkImageView avatar = (NetworkImageView) view.findViewById(R.id.avatar_image_view);
        avatar.setDefaultImageResId(avatarRes);
        avatar.setErrorImageResId(avatarRes);
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        avatar.setImageUrl(info.getUser().getAvatarUrl(), imageLoader);

        if (type == 0) {
            ImageView imageView = (ImageView) view.findViewById(R.id.group_member_sign);
            // The badge shows only when the member sign URL is neither empty nor null, but the
            // image loaded is the small sign URL. Setting GONE otherwise hides a badge left on a
            // recycled view.
            if (!("").equals(info.getUser().getMemberSignUrl()) && info.getUser().getMemberSignUrl()!= null) {
                imageView.setVisibility(View.VISIBLE);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                        .displayImage(info.getUser().getSmallMemberSignUrl(), imageView,getImageOptions());
            }else {
                imageView.setVisibility(View.GONE);
            }
        }


        TextView name = (TextView) view.findViewById(R.id.contact_name_text_view);
        name.setText(info.getUser().getName());
        // The name was just reset above, so appending " -<dept>" never stacks on a recycled row.
        // Company text is cleared when blank after trimming for the same reason.
        if (type == 0) {
            TextView company = (TextView) view.findViewById(R.id.contact_company_name_text_view);
            if (!TextUtils.isEmpty(info.getUser().getCompanyName().trim())){
                company.setText(info.getUser().getCompanyName());
            } else {
                company.setText("");
            }
            if(!TextUtils.isEmpty(info.getUser().getDept().trim())){
                name.append(" -" + info.getUser().getDept());
            }

        }

        return view;
    }

    private DisplayImageOptions getImageOptions() {
        // Built on first use and then shared by every row; the same drawable covers loading, empty
        // URI and failure, and images are cached in memory and on disk.
        if (mImageOptions == null) {
            int avatarRes = getDefaultAvatarRes();
            mImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(avatarRes)
                    .showImageForEmptyUri(avatarRes)
                    .showImageOnFail(avatarRes)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return mImageOptions;
    }

    private int getDefaultAvatarRes() {
        return R.drawable.small_honesty_gold;
    }
}
