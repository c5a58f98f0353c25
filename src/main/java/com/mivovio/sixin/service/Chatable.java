package com.mivovio.sixin.service;

/**
 * Anything that can hold a chat; getChatId must differ between chats.
 */
public interface Chatable {
    /**
     * @return unique chat id to distinguish one chat from another.
     */
    String getChatId();
}
