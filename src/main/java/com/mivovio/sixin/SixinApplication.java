/*
 * Sets up push messaging, analytics and notification channels in the app's main process. It also
 * caches the signed-in user's sign key, user id and company type from the default
 * SharedPreferences, and tracks which activity is in front. onCreate must run first: it publishes
 * the static instance, loads the cached values, and registers both the lifecycle callbacks and the
 * preference listener that keeps the cache current. The synchronized getters and the listener lock
 * on the application object, so a read and a preference-driven update of a cached field never
 * interleave.
 */
package com.mivovio.sixin;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.policy.Logger;

import app.sixin.task.TaskKeyProvider;

import app.sixin.util.AppPrefs;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import app.sixin.util.AccountHelper;
import com.umeng.commonsdk.UMConfigure;

import session.UserSession;

import notification.NotificationHelper;

import java.util.List;

public class SixinApplication
  extends Application
  implements Application.ActivityLifecycleCallbacks
{
  /**
   * Set only by onCreate in the main process; in any other process it stays null.
   */
  public static SixinApplication instance;
  public String signKey;
  /**
   * -1 marks the id as not yet known, which makes getUserId read it from preferences again.
   */
  public int userId;
  public int companyType;
  /**
   * Counts activities between onActivityStarted and onActivityStopped; zero means no activity of
   * this process is visible.
   */
  public int startedActivityCount = 0;
  public Activity currentActivity;
  public PreferenceListener preferenceListener;
  public UserSession session;
  
  public final synchronized String getSignKey()
  {
    // An empty cached key makes every call read preferences again until a non-empty key is stored.
    if (signKey.equals("")) {
      signKey = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_KEY_SIGN_KEY", "");
    }
    return signKey;
  }
  
  public final synchronized int getUserId()
  {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    if (userId == -1) {
      userId = preferences.getInt("PREF_KEY_USER_ID", -1);
    }
    return userId;
  }
  
  @Override
  public final void onCreate()
  {
    super.onCreate();
    // The default uncaught-exception handler is saved before push setup and put back afterwards,
    // so any handler the push SDK installs during init or register does not stay in place.
    Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    PushServiceFactory.init(this);
    // Push init always runs, but registration waits until the user has agreed to the privacy
    // terms.
    if (AppPrefs.isPrivacyAgreed(this)) {
      PushServiceFactory.getCloudPushService().register(this, new AccountHelper());
    }
    Thread.setDefaultUncaughtExceptionHandler(mDefaultUncaughtExceptionHandler);
    String packageName = getPackageName();
    String processName = null;
    // API 28 and later report the process name directly. Older versions search the running
    // processes for this pid, and processName stays null if the manager, the list or a matching
    // entry is missing.
    if (Build.VERSION.SDK_INT >= 28) {
      processName = Application.getProcessName();
    } else {
      int mypid = android.os.Process.myPid();
      ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
      if (am == null) {
        Logger.log("SixinApplication", "no activity manager?");
      } else {
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        processes = am.getRunningAppProcesses();
        if (processes != null) {
          boolean found = false;
          for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == mypid) {
              processName = info.processName;
              found = true;
              Logger.log("SixinApplication", "my pid is " + mypid + ", found process name to be " + processName);
              break;
            }
          }
          if (!found) {
            Logger.log("SixinApplication", "process not found, returning null");
          }
        } else {
          Logger.log("SixinApplication", "no running app process info list?");
        }
      }
    }
    Logger.log("SixinApplication", "package name " + packageName + ", process name " + processName);
    // Only the main process continues with the app setup
    if ((processName != null) && (!TextUtils.equals(packageName, processName)))
    {
      // A null process name counts as the main process, so setup still runs when the name could
      // not be found.
      return;
    }
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    instance = this;
    // Notification channels exist only from API 26, so older versions skip this block.
    if (Build.VERSION.SDK_INT >= 26)
    {
      NotificationManager manager = getSystemService(NotificationManager.class);
      
      NotificationHelper.createChannel(manager, "channel_msg", getString(R.string.channel_name_new_msg), getString(R.string.channel_description_msg));
      
      NotificationHelper.createChannel(manager, "channel_group_msg", getString(R.string.channel_name_new_group_msg), getString(R.string.channel_description_group_msg));
      
      NotificationHelper.createChannel(manager, "channel_friend", getString(R.string.channel_name_friend), getString(R.string.channel_description_friend));
      
      NotificationHelper.createChannel(manager, "channel_logout", getString(R.string.channel_name_logout), getString(R.string.channel_description_logout));
    }
    try
    {
      // Loads the AsyncTask class on the thread running onCreate; a failure to load it is ignored.
      Class.forName("android.os.AsyncTask");
    }
    catch (Exception localException) {}
    preferenceListener = new PreferenceListener();
    
    UMConfigure.setLogEnabled(false);
    

    // Analytics pre-initialisation always runs, while full init, like push registration, waits for
    // privacy consent.
    UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "HUAWEI");
    if (AppPrefs.isPrivacyAgreed(this)) {
      UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "HUAWEI", 1, "");
    }
    registerActivityLifecycleCallbacks(this);
    
    // The cached values are loaded before the listener is registered; after that, the listener
    // keeps them current.
    signKey = preferences.getString("PREF_KEY_SIGN_KEY", "");
    userId = preferences.getInt("PREF_KEY_USER_ID", -1);
    companyType = preferences.getInt("PREF_KEY_COMPANY_TYPE", -1);
    preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
  }
  
  /**
   * Returns true only when the given id and the current session both exist and the session is a
   * TaskKeyProvider whose key equals the id. A session of any other type leaves lsid null, so the
   * result is false.
   */
  public final synchronized boolean matchesSessionId(String sessionId)
  {
    if ((sessionId != null) && (session != null))
    {
      String lsid = null;
      UserSession userSession = session;
      if ((userSession instanceof TaskKeyProvider)) {
        lsid = ((TaskKeyProvider)userSession).getKey();
      }
      return sessionId.equals(lsid);
    }
    return false;
  }
  
  @Override
  public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
  
  @Override
  public final void onActivityStarted(Activity activity)
  {
    startedActivityCount += 1;
  }
  
  @Override
  public final void onActivityResumed(Activity activity)
  {
    currentActivity = activity;
  }
  
  @Override
  public final void onActivityPaused(Activity activity)
  {
    // The identity check stops a late pause of an earlier activity from clearing a newer one that
    // has already resumed.
    if (activity == currentActivity) {
      currentActivity = null;
    }
  }
  
  @Override
  public final void onActivityStopped(Activity activity)
  {
    // Example: starting A and B gives 2, stopping A gives 1, and stopping B gives 0, which stores
    // the current time under KEY_LAST_ACTIVE_TIME. A stop caused by a configuration change such as
    // rotation records nothing, because the activity is recreated.
    startedActivityCount -= 1;
    if ((startedActivityCount == 0) && (!activity.isChangingConfigurations())) {
      PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("KEY_LAST_ACTIVE_TIME", System.currentTimeMillis()).apply();
    }
  }
  
  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
  
  @Override
  public final void onActivityDestroyed(Activity activity) {}
  
  /**
   * Keeps the cached sign key, user id and company type equal to their preference values; other
   * keys are ignored. Each update holds the application's lock, the same lock the synchronized
   * getters use.
   */
  private class PreferenceListener
    implements SharedPreferences.OnSharedPreferenceChangeListener
  {
    private PreferenceListener() {}
    
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
      if ("PREF_KEY_USER_ID".equals(key)) {
        synchronized (SixinApplication.this) {
          userId = sharedPreferences.getInt(key, -1);
        }
      } else if ("PREF_KEY_SIGN_KEY".equals(key)) {
        synchronized (SixinApplication.this) {
          signKey = sharedPreferences.getString("PREF_KEY_SIGN_KEY", "");
        }
      } else if ("PREF_KEY_COMPANY_TYPE".equals(key)) {
        synchronized (SixinApplication.this) {
          companyType = sharedPreferences.getInt("PREF_KEY_COMPANY_TYPE", -1);
        }
      }
    }
  }
}
