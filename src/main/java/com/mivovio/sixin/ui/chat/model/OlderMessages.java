/*
 * Batch holding a list of older messages and a list of contacts.
 */
package com.mivovio.sixin.ui.chat.model;

import com.mivovio.sixin.model.Message;
import com.mivovio.sixin.model.User;

import java.util.List;

public class OlderMessages {
    public List<User> contact_list;
    public List<Message> msg_list;
}
