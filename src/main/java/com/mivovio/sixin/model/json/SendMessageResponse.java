/*
 * Gson-bound reply to sending a message, adding the server's message id, session id and creation
 * time to the error fields inherited from ErrorMessage.
 */
package com.mivovio.sixin.model.json;

import app.sixin.util.DateFormats;
import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.ErrorMessage;
import com.mivovio.sixin.utils.gson.PostDeserializable;

public class SendMessageResponse extends ErrorMessage implements PostDeserializable {
    @SerializedName("msg_id") public String messageId;
    @SerializedName("session_id") public String chatId;
    @SerializedName("create_time") public Long createTime;


    @Override
    public final void onDeserialized() {
        // 以秒为单位的时间转换为毫秒
        if (createTime != null && DateFormats.isInSeconds(createTime)) {
            // Runs after Gson fills the fields; a time that isInSeconds reports as seconds is
            // scaled to milliseconds, e.g. 1500000000 becomes 1500000000000.
            createTime *= 1000;
        }
    }
}
