/*
 * Shows a system notification for a speed dating event unless the user is already on one of two
 * speed dating screens. start() packs the event into an intent, onStartCommand unpacks it, and
 * sendNotifycation checks the top activity. For types 1 and 2, regotDataForItem then fetches the
 * apply detail from the server with Volley. When the JSON reply arrives it fills a
 * SpeedDatingItemModel and posts a notification whose tap opens SpeedDatingChatActivity with that
 * model and the chat id. Other types, failed requests and unparseable replies show nothing.
 */
package com.mivovio.sixin.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivovio.sixin.R;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.ui.speed_dating.SpeedDatingChatActivity;
import com.mivovio.sixin.ui.speed_dating.model.SpeedDatingItemModel;
import app.policy.Logger;
import app.network.VolleyManager;

import org.json.JSONObject;

import java.util.List;

public class GetDatingService extends Service {

    /**
     * These extra keys must match the names read in onStartCommand: aid travels as "applyId" and
     * isOver as "isEnd".
     */
    public static void start(Context context, int type, String content,String chatId,int aid,boolean isOver) {
        Intent intent = new Intent(context, GetDatingService.class);
        intent.putExtra("type",type);
        intent.putExtra("content", content);
        intent.putExtra("chatId",chatId);
        intent.putExtra("applyId",aid);
        intent.putExtra("isEnd",isOver);
        context.startService(intent);

    }
    static NoNotifition noNotifition;



    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service after its process was
        // killed, which the default return of super.onStartCommand allows. Such a restart does
        // nothing. Missing extras fall back to type 1, apply id 0 and isEnd false.
        if(intent !=null) {
            sendNotifycation(intent.getIntExtra("type",1), intent.getStringExtra("content"),intent.getStringExtra("chatId"),intent.getIntExtra("applyId",0),intent.getBooleanExtra("isEnd",false));
        }
        return super.onStartCommand(intent, flags, startId);
    }


    private void sendNotifycation(int type,String content,String chat_id,int aid,boolean isEnd) {

        Logger.d("names",getRunningActivityName());
        // The unbraced if guards the whole switch, so no request is made while either speed dating
        // screen is on top. An empty name from getRunningActivityName matches neither screen, so
        // the notification goes ahead.
        if(!getRunningActivityName().equals("com.mivovio.sixin.ui.speed_dating.SpeedDatingChatActivity")
                &&!"com.mivovio.sixin.ui.speed_dating.GotDatingActivity".equals(getRunningActivityName()))
        switch (type){
            // Types 1 and 2 take the same path with a fresh model; any other type is ignored.
            case 1:
                regotDataForItem(type, content, new SpeedDatingItemModel(), aid, chat_id,isEnd);
                break;
            case 2:
                regotDataForItem(type, content, new SpeedDatingItemModel(), aid, chat_id,isEnd);
                break;
        }

    }

    /**
     * Every notification from this service uses this one fixed id, so a newer one replaces the one
     * already shown instead of stacking.
     */
    private static final int NOTIFICATION_FLAG = 0x423;

    private void regotDataForItem(final int type,final String content,final SpeedDatingItemModel model,final int aid,final String chat_id,final boolean isEnd) {
        // The query carries the current user id and sign key from the application together with
        // the apply id. An aid of 0 from a missing extra is sent as it is.
        String url = "https://app.example/fast_enquiry/get_apply_detail?user_id="+ SixinApplication.instance.getUserId()+"&sign_key="+ SixinApplication.instance.getSignKey()+"&id="+aid;
        Logger.d("getdas", "get_apply_detail id=" + aid);
        JsonObjectRequest jor = new JsonObjectRequest(url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONObject, getString and getInt throw when a key is missing or has the
                    // wrong type. The catch below then drops the whole reply, so a partly filled
                    // model never reaches a notification.
                    JSONObject sdInfo  = response.getJSONObject("fast_enquiry");
                    JSONObject company = sdInfo.getJSONObject("company_info");
                    JSONObject applyInfo = response.getJSONObject("apply");

                    model.setUserName(company.getString("p_name"));
                    model.setSex(company.getString("gender"));
                    model.setPost_name(company.getString("title"));
                    model.setFactory_name(company.getString("c_name"));
                    model.setIsRealName(company.getString("real_auth"));
                    model.setRegion(sdInfo.getString("region"));
                    model.setDatingName(sdInfo.getString("name"));
                    model.setState_friendships(company.getInt("relation_ship"));
                    model.setPic_head_url(company.getString("avatar_url"));
                    model.setPic_body_url(sdInfo.getString("show_pic_url"));
                    model.setMemberId(company.getInt("member_id"));
                    model.setState_talked(applyInfo.getInt("status"));

                    model.setDating_id(sdInfo.getInt("id"));

                    model.setApplyId(applyInfo.getInt("id"));
                    model.setSession_id(applyInfo.getString("session_id"));
                    model.setEndTime(applyInfo.getInt("end_at"));
                    model.setProduct_class(sdInfo.getString("product_name"));
                    model.setType_name(sdInfo.getString("type_name"));
                    model.setCount_complain(company.getInt("evaluation"));

                    //得到NotificationManager
                    NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                    //创建要启动的Activity的Intent
                    Intent notifyIntent = new Intent(GetDatingService.this,SpeedDatingChatActivity.class);
                    notifyIntent.putExtra("aid", model.getApplyId());
                    notifyIntent.putExtra("id", model.getDating_id());
                    notifyIntent.putExtra("chatId", chat_id);
                    notifyIntent.putExtra("data",model);
                    // isOver is always false here, while isEnd passes through unchanged from the
                    // starting intent.
                    notifyIntent.putExtra("isOver",false);
                    notifyIntent.putExtra("isEnd",isEnd);
                    notifyIntent.putExtra("memberId",model.getMemberId());
                    notifyIntent.putExtra("hasData",true);
                    notifyIntent.putExtra("title",model.getDatingName());
                    //创建一个PendingIntent
                    PendingIntent pendingIntent = PendingIntent.getActivity(GetDatingService.this,
                            0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Notification notification = new NotificationCompat.Builder(GetDatingService.this,
                            "channel_speed_dating") //OS26版本以上需加入channel_id
                            .setSmallIcon(R.drawable.ic_launcher_qianxun)
                            .setTicker(content)
                            .setContentTitle(getString(R.string.mivovio_content))
                            .setContentText(content)
                            .setContentIntent(pendingIntent)
                            .build();
                    // Removes the notification once the user taps it.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notificationManager.notify(NOTIFICATION_FLAG, notification);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Volley runs the request off the main thread and delivers onResponse back on the main
        // thread, where the notification is built.
        VolleyManager.getInstance().requestQueue.add(jor);
    }

    public static void setNoNotificationListener(NoNotifition notifition){
        noNotifition =notifition;
    }

    public interface NoNotifition{
        public boolean hasNotify();
    }

    private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for one task, the most recent, and returns the class name of its top activity, or
        // an empty string when the list is empty.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return "";
        }
        String runningActivity=tasks.get(0).topActivity.getClassName();
        return runningActivity;
    }
}
