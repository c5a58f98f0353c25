/*
 * Edits the remark a user keeps for a contact. The text and the contact id come from the launching
 * intent. Done trims the text, rejects a leading '#', and sends it to the server. On success it
 * also writes the remark into the local user table, notifies the user, message and chat-session
 * content URIs so their observers reload, and returns the new text to the caller.
 */
package com.mivovio.sixin.ui.user;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.fragment.BaseActivity;
import app.db2.ApiUrls;
import app.db.ChatSessionDao;
import app.db.DbAccessBase;
import app.db.MessageTable;
import app.db.UserTable;
import app.network.GsonRequest;
import app.network.VolleyManager;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.ErrorMessage;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class RemarksActivity extends BaseActivity {

    public EditText remarksInput;
    public int contactId;
    public RequestQueue requestQueue;
    public String remarks = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_remarks_act);

        requestQueue = VolleyManager.getInstance().requestQueue;
        remarksInput = (EditText) findViewById(R.id.remarks_input);
        Intent intent = getIntent();
        remarksInput.setText(intent.getStringExtra("remarks"));
        // The default of -1 marks a missing contact; Done then cancels without contacting the
        // server.
        contactId = intent.getIntExtra("userId", -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.remarks_act_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        switch (itemId) {
            case R.id.action_done:
                remarks = remarksInput.getText().toString().trim();
                if (contactId == -1) {
                    setResult(RESULT_CANCELED);
                    finish();
                } else {
                    // Empty text is allowed and sent as "", which clears the remark.
                    if (TextUtils.isEmpty(remarks)) {
                        remarks = "";
                    } else {
                        if (remarks.charAt(0) == '#') {
                            showToast("不能以#号开头哦~");
                            // Returns without saving, so the screen stays open for correction.
                            return true;
                        }
                    }
                    saveRemarks();
                }
                return true;

        }

        // Items other than Done, such as home, go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the contact id, remark, user id and sign key as query parameters and parses the reply
     * as ErrorMessage. Network errors go to showError and leave the screen open.
     */
    public void saveRemarks() {
        int contactId = this.contactId;
        String contactRemarks = this.remarks;
        int userId = this.userId;
        String signKey = this.signKey;

        String uri = ApiUrls.setRemarksUri
                .buildUpon()
                .appendQueryParameter("contact_id", "" + contactId)
                .appendQueryParameter("remarks", contactRemarks)
                .appendQueryParameter("user_id", "" + userId)
                .appendQueryParameter("sign_key", signKey)
                .build()
                .toString();

        GsonRequest request = new GsonRequest<>(uri, ErrorMessage.class, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                ErrorMessage errorMessage = (ErrorMessage) response;
                if (errorMessage.isSuccess()) {
                    Intent intent = new Intent();
                    // The caller receives an isEmpty flag and the remark; both reflect the trimmed
                    // text.
                    intent.putExtra("isEmpty", TextUtils.isEmpty(remarks));
                    intent.putExtra("remarks", remarks);

                    UserTable.getInstance();
                    SQLiteDatabase database = DbAccessBase.getWritableDb();
                    // Without a writable database the local row is not updated, but the result is
                    // still RESULT_OK.
                    if (database != null) {
                        ContentValues values = new ContentValues();
                        values.put("remarks", remarks);
                        // Updates only the contact's row in the local user table; the user id is
                        // bound as a string argument.
                        database.update("user", values, "user_id = ?", new String[]{"" + contactId});
                    }

                    setResult(RESULT_OK, intent);
                    getContentResolver().notifyChange(UserTable.contentUri, null);
                    getContentResolver().notifyChange(MessageTable.contentUri, null);
                    getContentResolver().notifyChange(ChatSessionDao.contentUri, null);
                    finish();
                } else {
                    showToast(errorMessage.errorMessage);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(error);
            }
        });
        requestQueue.add(request);
    }
}
