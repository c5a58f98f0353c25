/*
 * Saves fetched older chat messages off the main thread. doInBackground inserts each Message
 * through the writable database, then notifies observers of both the chat-session and the message
 * content URIs. onPostExecute runs on the UI thread and shows a toast with either the saved count
 * or a no-older-messages notice.
 */
package app.sixin.util;

import com.mivovio.sixin.R;

import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;

import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.MessageTable;

import com.mivovio.sixin.model.Message;

import java.util.List;

public final class SaveMessagesTask
  extends AsyncTask<Void, Void, Void>
{
  public Context context;
  public List<Message> messages;
  
  public SaveMessagesTask(List<Message> paramList, ContextWrapper paramContextWrapper)
  {
    messages = paramList;
    // Keeps only the application context, so the task does not hold on to an activity while it
    // runs.
    context = paramContextWrapper.getApplicationContext();
  }
  
  @Override
  public final Void doInBackground(Void... paramVarArgs)
  {
    // An empty list skips both the database work and the notifications; onPostExecute still shows
    // the no-older-messages toast.
    if (messages.size() == 0) {
      return null;
    }
    ContentResolver contentResolver = context.getContentResolver();
    for (Message message : messages)
    {
      MessageTable.getInstance();
      MessageTable.insertMessage(DbAccessBase.getWritableDb(), message);
    }
    // Observers are notified once, after all the inserts, rather than once per message.
    contentResolver.notifyChange(ChatSessionDao.contentUri, null);
    contentResolver.notifyChange(MessageTable.contentUri, null);
    return null;
  }
  
  @Override
  public final void onPostExecute(Void paramVoid)
  {
    int i = messages.size();
    if (i > 0)
    {
      ToastHelper toastHelper = ToastHelper.getInstance();
      Context localContext = context;
      // The count fills the string's format argument, so 12 saved messages show 12 in the toast.
      String str = context.getString(R.string.toast_fetch_old_message_success, new Object[] { Integer.valueOf(i) });
      toastHelper.show(localContext, str);
      return;
    }
    ToastHelper toastHelper = ToastHelper.getInstance();
    Context localContext = context;
    String str = context.getString(R.string.toast_no_older_messages);
    toastHelper.show(localContext, str);
  }
}
