/*
 * Gson-mapped reply for intentions the current user sent. Each "intention_list" entry flattens
 * intention and offered-service fields together with a session id. The getters split the entries
 * into Intention, MicroService and ChatSession lists of equal length and order, so index i in each
 * list refers to the same entry. Sender and owner ids come from SixinApplication's current user id
 * and from SessionIdContract parsing the session id. isEmpty and the list builders iterate
 * mIntentionAndServices directly, so they require the "intention_list" key to have been present.
 */
package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.provider.SessionIdContract;
import com.mivovio.sixin.utils.TimeUtils;
import com.mivovio.sixin.utils.gson.TimeUnitConvertible;

import java.util.ArrayList;
import java.util.List;

public class GetSentIntentionResponse {

    @SerializedName("intention_list")
    private List<IntentionAndService> mIntentionAndServices;
    @SerializedName("session_list")
    private List<ChatSession> mChatSessions;
    @SerializedName("contact_info_list")
    private List<User> mUsers;

    public GetSentIntentionResponse() {
    }

    public List<IntentionAndService> getIntentionAndServices() {
        return mIntentionAndServices;
    }

    public List<ChatSession> getChatSessions() {
        return mChatSessions;
    }

    public List<User> getUsers() {
        return mUsers;
    }

    /**
     * Only the intention list is checked. It must be non-null.
     */
    public boolean isEmpty() {
        return mIntentionAndServices.isEmpty();
    }

    /**
     * Every entry takes the current user as sender, because these are intentions this user sent.
     */
    public List<Intention> getSentIntentions() {
        List<Intention> sentIntentions = new ArrayList<>();
        for (IntentionAndService intentionAndService : mIntentionAndServices) {
            Intention intention = intentionAndService.extractSentIntention();
            sentIntentions.add(intention);
        }
        return sentIntentions;
    }

    public List<MicroService> getMicroServices() {
        List<MicroService> microServices = new ArrayList<>();
        for (IntentionAndService intentionAndService : mIntentionAndServices) {
            MicroService service = intentionAndService.extractService();
            microServices.add(service);
        }
        return microServices;
    }

    /**
     * Builds sessions from each entry's session id via ChatSession.fromMeaningfulSessionId. It
     * does not use mChatSessions, which holds the server's separate "session_list".
     */
    public List<ChatSession> getChatSessionsFromIntentions() {
        List<ChatSession> chatSessions = new ArrayList<>();
        for (IntentionAndService intentionAndService : mIntentionAndServices) {
            ChatSession chatSession = ChatSession.fromMeaningfulSessionId(intentionAndService.getSessionId());
            chatSessions.add(chatSession);
        }
        return chatSessions;
    }

    /**
     * One flat server record. Each extract method builds fresh model objects from its fields on
     * every call. Extraction copies timestamps in whatever unit they hold at that moment, so run
     * convertTimeUnitToMillis first if the models need milliseconds.
     */
    public static class IntentionAndService implements TimeUnitConvertible {

        @SerializedName("service_name")
        private String serviceName;
        @SerializedName("main_pic")
        private String mainPicKey;
        @SerializedName("release_time")
        private long releaseTime;
        @SerializedName("offer_id")
        private int microServiceId;
        @SerializedName("created_at")
        private long createdAt;
        @SerializedName("intention_id")
        private String intentionId;
        @SerializedName("sixin_session_id")
        private String sessionId;

        public IntentionAndService() {
        }

        /**
         * The caller supplies senderId, which is the only thing that differs between the sent and
         * received variants.
         */
        public Intention extractIntention(int senderId) {
            Intention intention = new Intention();
            intention.setIntentionId(intentionId);
            intention.setCreateTime(createdAt);
            intention.setServiceId(microServiceId);
            intention.setSenderId(senderId);
            return intention;
        }

        /**
         * For a received intention the sender is the other party: getContactId, given the current
         * user id, yields the contact in the session.
         */
        public Intention extractReceivedIntention() {
            SessionIdContract contract = new SessionIdContract(sessionId);
            int senderId = contract.getContactId(SixinApplication.getInstance().getmUserId());
            return extractIntention(senderId);
        }

        public Intention extractSentIntention() {
            return extractIntention(SixinApplication.getInstance().getmUserId());
        }

        /**
         * The service owner comes from the session id's owner part rather than from any field of
         * the record.
         */
        public MicroService extractService() {
            MicroService service = new MicroService();
            service.setServiceId(microServiceId);
            service.setServiceName(serviceName);
            service.setMainPic(mainPicKey);
            service.setReleaseTime(releaseTime);
            SessionIdContract contract = new SessionIdContract(sessionId);
            service.setUserId(contract.getOwnerId());

            return service;
        }

        public int getMicroServiceId() {
            return microServiceId;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getIntentionId() {
            return intentionId;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getServiceName() {
            return serviceName;
        }

        public String getMainPicKey() {
            return mainPicKey;
        }

        public long getReleaseTime() {
            return releaseTime;
        }

        /**
         * Converts both timestamps in place. The string ids and the service id are left as they
         * are.
         */
        @Override
        public void convertTimeUnitToMillis() {
            createdAt = TimeUtils.convertToMillis(createdAt);
            releaseTime = TimeUtils.convertToMillis(releaseTime);
        }
    }
}
