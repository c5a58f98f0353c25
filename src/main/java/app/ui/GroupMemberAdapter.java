/*
 * Adapter that shows group or event members from either a List or an array of GroupMemberInfo. The
 * constructor chosen sets both the data source flag and the layout: the list form uses the group
 * member layout with member sign, company and department, the array form the simpler event member
 * layout. getView loads each avatar through the shared Volley ImageLoader and the member sign
 * through Glide.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.network.VolleyManager;
import app.sixin.util.CommonUtils;

import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.mivovio.sixin.R;
import com.mivovio.sixin.webclient.model.GroupMembersResponse.GroupMemberInfo;

import java.util.List;

public final class GroupMemberAdapter extends BaseAdapter {
	public int layoutMode;// 0 -> 群成员列表布局 ，1 - > 活动成员列表布局

	public List<GroupMemberInfo> members;

	public GroupMemberInfo[] memberArray;

	public Context context;

	public int useArray;// 0 -> 使用数组数据源 1-> 使用列表数据源

	public GroupMemberAdapter(List<GroupMemberInfo> members, Context context) {
		this.members = members;
		this.context = context;
		this.layoutMode = 0;
		this.useArray = 1;
	}
	
	public GroupMemberAdapter(GroupMemberInfo[] infos, Context context) {
		this.memberArray = infos;
		this.context = context;
		this.layoutMode = 1;
		this.useArray = 0;
	}

	@Override
	public final int getCount() {
		// Every accessor branches on useArray, so only the source set by the constructor is read.
		return useArray == 0 ? memberArray.length : members.size();
	}

	@Override
	public final Object getItem(int position) {
		return useArray == 0 ? memberArray[position] : members.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Item ids are the member's user id, not the position.
		return useArray == 0 ? memberArray[position].getUser().getId() : members.get(position).getUser().getId();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GroupMemberInfo memberInfo = useArray == 0 ? memberArray[position] : members.get(position);

		// Inflated only when no recycled view is given; the fields below are set on each call so a
		// recycled view does not keep another member's data.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (layoutMode == 1) {
				convertView = inflater.inflate(R.layout.event_member_list_item, null);
			} else if(layoutMode == 0){
				convertView = inflater.inflate(R.layout.group_member_list_item, null);
			}
		}
		int iconId = CommonUtils.getIconResId(memberInfo.getUser().getGender());
		NetworkImageView imageLoader = (NetworkImageView) convertView.findViewById(R.id.iv_icon);
		imageLoader.setDefaultImageResId(iconId);
		imageLoader.setErrorImageResId(iconId);
		imageLoader.setImageUrl(memberInfo.getUser().getAvatarUrl(), VolleyManager.getInstance().imageLoader);
		
		if(layoutMode == 0){
			ImageView ivMemberSign = (ImageView) convertView.findViewById(R.id.iv_personal_sign);
			// Shown only for a non-null, non-empty URL; otherwise hidden so a recycled row does
			// not show another member's sign.
			if(!"".equals(memberInfo.getUser().getMemberSignUrl()) && memberInfo.getUser().getMemberSignUrl() != null) {
				ivMemberSign.setVisibility(View.VISIBLE);
				Glide.with(ivMemberSign)
					.load(memberInfo.getUser().getMemberSignUrl())
					.placeholder(2131231080)
					.error(2131231080)
					.into(ivMemberSign);
			}else{
				ivMemberSign.setVisibility(View.GONE);
			}
		}
		
		TextView tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
		// The name is set before the optional department append, so a recycled view starts from
		// fresh text; e.g. name X with department Y reads "X -Y".
		tvUserName.setText(memberInfo.getUser().getName());
		
		if(layoutMode == 0){
			TextView tvCompany = (TextView) convertView.findViewById(R.id.tv_company_name);
			// A company made only of spaces counts as empty and shows as blank.
			if (!TextUtils.isEmpty((memberInfo.getUser().getCompanyName().trim()))) {
				tvCompany.setText(memberInfo.getUser().getCompanyName());
			} else {
				tvCompany.setText("");
			}
			if (!TextUtils.isEmpty((memberInfo.getUser().getDept().trim()))) {
				tvUserName.append(" -" + memberInfo.getUser().getDept());
			}
		}
		return convertView;
	}
}
