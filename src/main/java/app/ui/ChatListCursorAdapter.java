/*
 * List adapter for chat conversations backed by a database cursor, one list row per cursor row.
 * newView inflates chat_list_item; bindView fills it by looking up the sender in UserTable from
 * the from_user_id column and showing the sender name with message_text, a formatted time_created
 * and an avatar. Sender ids 0 and -1 get fixed labels, and non-positive ids get bundled avatars
 * instead of a network image.
 */
package app.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import app.db.UserTable;
import app.network.VolleyManager;
import app.sixin.util.CommonUtils;
import app.sixin.util.DateFormats;

import com.android.volley.toolbox.NetworkImageView;
import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.view.ChatTextView;

import java.util.ArrayList;

public final class ChatListCursorAdapter
  extends CursorAdapter
{
  public Context context;
  public LayoutInflater layoutInflater;
  
  public ChatListCursorAdapter(ContextWrapper contextWrapper)
  {
    // Starts with no cursor; rows appear only once a cursor is supplied to the adapter.
    super(contextWrapper, null, 0);
    this.context = contextWrapper;
    this.layoutInflater = LayoutInflater.from(contextWrapper);
    new ArrayList();
  }
  
  @Override
  public final void bindView(View view, Context context, Cursor cursor)
  {
    ImageView imageIv = (ImageView) view.findViewById(R.id.chat_item_iv);
    TextView usernameTv = (TextView) view.findViewById(R.id.chat_item_username_tv);
    TextView companyNameTv = (TextView) view.findViewById(R.id.chat_item_company_name_tv);
    ChatTextView ctv = (ChatTextView) view.findViewById(R.id.chat_item_messages_ctv);
    TextView timeTv = (TextView) view.findViewById(R.id.chat_item_time_tv);
        
    
    User user = UserTable.getInstance().getUser(
    		cursor.getInt(cursor.getColumnIndex("from_user_id")));
    String str = cursor.getString(cursor.getColumnIndex("message_text"));
    ctv.setText(user.getName() + "：" + str);
    
    // If DateFormats treats the value as seconds it is scaled to milliseconds, e.g. 90 becomes
    // 90000; otherwise it is used as is.
    long timeCreated = cursor.getLong(cursor.getColumnIndex("time_created"));
    // 以秒为单位的时间先换算成毫秒
    timeTv.setText(DateFormats.formatTime(DateFormats.isInSeconds(timeCreated) ? timeCreated * 1000L : timeCreated));
    
    // Id 0 is labelled as the subscription entry and -1 as the notification entry; the company is
    // cleared so a recycled row keeps no text from an earlier user.
    if (user.getId().intValue() == 0) {
      usernameTv.setText(this.context.getString(R.string.subscription_item_text));
      companyNameTv.setText(null);
    } else if(user.getId().intValue() == -1) {
      usernameTv.setText(this.context.getString(R.string.notification_item_text));
      companyNameTv.setText(null);
    } else {
      usernameTv.setText(user.getName());
      companyNameTv.setText(user.getCompanyName());
    }
    
   final String urlAddress = user.getAvatarUrl();
    final int genderIconResId;
    // The avatar branches differ from the label branches: every negative id, not just -1, gets the
    // service avatar, so e.g. id -2 shows its user name beside the service icon.
    if (user.getId().intValue() < 0) {
      imageIv.setImageResource(R.drawable.avatar_service);
    } else if (user.getId().intValue() == 0) {
      imageIv.setImageResource(R.drawable.avatar_subscription);
    } else {
      genderIconResId = CommonUtils.getIconResId(user.getGender());
      // Only users with positive ids reach this cast, so chat_item_iv in the layout must be a
      // NetworkImageView; the gender icon shows while loading and on failure.
      NetworkImageView networkImageView = (NetworkImageView)imageIv;
      networkImageView.setDefaultImageResId(genderIconResId);
      networkImageView.setErrorImageResId(genderIconResId);
      networkImageView.setImageUrl(urlAddress, VolleyManager.getInstance().imageLoader);
    } 
  }
  
  @Override
  public final View newView(Context context, Cursor cursor, ViewGroup parent) {
    // Inflated against the parent without attaching, since the list attaches rows itself.
    View view = this.layoutInflater.inflate(R.layout.chat_list_item, parent, false);
    view.setTag(new ViewHolder(view));
    return view;
  }
  public static final class ViewHolder {
	  public ViewHolder(View view) {
		    ImageView imageIv = (ImageView) view.findViewById(R.id.chat_item_iv);
		    TextView usernameTv = (TextView) view.findViewById(R.id.chat_item_username_tv);
		    TextView companyNameTv = (TextView) view.findViewById(R.id.chat_item_company_name_tv);
		    ChatTextView ctv = (ChatTextView) view.findViewById(R.id.chat_item_messages_ctv);
		    TextView timeTv = (TextView) view.findViewById(R.id.chat_item_time_tv);
	  }
  }
}
