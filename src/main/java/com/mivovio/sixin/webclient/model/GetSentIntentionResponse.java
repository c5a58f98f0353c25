/*
 * Maps a list of sent intentions, each a flat JSON record mixing intention fields and micro
 * service fields, into app models. IntentionAndService splits each record into an Intention, a
 * MicroService or a ChatSession derived from its session id. The outer list methods apply one of
 * those conversions to every element, in order. Because its hook normalizes both timestamps,
 * conversions should run after that hook.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.SixinApplication;
import com.mivovio.sixin.model.ChatSession;
import com.mivovio.sixin.model.Intention;
import com.mivovio.sixin.model.MicroService;
import com.mivovio.sixin.model.User;
import com.mivovio.sixin.utils.gson.PostDeserializable;

import com.google.gson.annotations.SerializedName;

import app.sixin.util.DateFormats;

import app.support.SellerSession;

import java.util.ArrayList;
import java.util.List;

public class GetSentIntentionResponse {

    @SerializedName("contact_info_list")
    private List<User> mUsers;
    @SerializedName("session_list")
    private List<ChatSession> mChatSessions;
    @SerializedName("intention_list")
    private List<IntentionAndService> mIntentionAndServices;

    /**
     * Builds one ChatSession per intention from its sixin_session_id, using
     * ChatSession.fromSessionId; the session_list field is not consulted. The result is a raw
     * ArrayList holding ChatSession elements.
     */
    public ArrayList getIntentionSessions() {
        ArrayList<ChatSession> chatSessions = new ArrayList<>();
        for (IntentionAndService intentionAndService : mIntentionAndServices) {
            chatSessions.add(ChatSession.fromSessionId(intentionAndService.getSessionId()));
        }

        return chatSessions;
    }

    /**
     * Represents one element of intention_list. The fields from service_name onward describe the
     * offered micro service rather than the intention.
     */
    public static class IntentionAndService implements PostDeserializable {
        @SerializedName("intention_id")
        private String intentionId;
        @SerializedName("offer_id")
        private int microServiceId;
        @SerializedName("created_at")
        private long createdAt;
        @SerializedName("sixin_session_id")
        private String sessionId;

        // MicroService attr
        @SerializedName("service_name")
        private String serviceName;
        @SerializedName("main_pic")
        private String mainPicKey;
        @SerializedName("release_time")
        private long releaseTime;

        /**
         * Splits sessionId on slashes; the third part holds two comma-separated user ids. For
         * "2/4/5,7" with current user 5, the sender is 7; with current user 8, the sender is 5.
         * When the first part parses to 9, the second part is used instead, so "9/4/5,7" gives 4.
         * Fewer than three parts or non-numeric ids throw.
         */
        public Intention toIntention() {
            String[] tempArray = sessionId.split("/");
            int userId = SixinApplication.instance.getUserId();
            String usersId = tempArray[2];
            String[] usersIdArray = usersId.split(",");
            int idOne = Integer.parseInt(usersIdArray[0]);

            // the sender is whichever of the two users is not me
            int senderId = idOne;
            if (idOne == userId) {
                senderId = Integer.parseInt(usersIdArray[1]);
            }

            int sessionType = Integer.parseInt(tempArray[0]);
            senderId = sessionType == 9 ? Integer.parseInt(tempArray[1]) : senderId;
            return buildIntention(senderId);
        }

        /**
         * The owner comes from the session id, via SellerSession.getSecondaryId, not from any
         * field of the record.
         */
        public MicroService toMicroService() {
            MicroService microService = new MicroService();
            microService.setServiceId(microServiceId);
            microService.setServiceName(serviceName);
            microService.setMainPic(mainPicKey);
            microService.setReleaseTime(releaseTime);
            SellerSession sellerSession = new SellerSession(sessionId);
            microService.setUserId(sellerSession.getSecondaryId());
            return microService;
        }

        /**
         * Rewrites both times through DateFormats.normalizeTime; createdAt then feeds
         * buildIntention and releaseTime feeds toMicroService.
         */
        @Override
        public void onDeserialized() {
            createdAt = DateFormats.normalizeTime(createdAt);
            releaseTime = DateFormats.normalizeTime(releaseTime);
        }

        public String getSessionId() {
            return sessionId;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public Intention buildIntention(int senderId) {
            Intention intention = new Intention();
            intention.setIntentionId(intentionId);
            intention.setCreateTime(createdAt);
            intention.setServiceId(microServiceId);
            intention.setSenderId(senderId);
            return intention;
        }
    }

    public boolean isIntentionListEmpty() {
        return mIntentionAndServices.isEmpty();
    }

    public List<IntentionAndService> getIntentionAndServices() {
        return mIntentionAndServices;
    }

    public List<User> getUsers() {
        return mUsers;
    }

    public List<ChatSession> getChatSessions() {
        return mChatSessions;
    }

    public ArrayList<MicroService> getMicroServices() {
        ArrayList<MicroService> microServices = new ArrayList<>();
        for(IntentionAndService intentionAndService: mIntentionAndServices) {
            microServices.add(intentionAndService.toMicroService());
        }
        return microServices;
    }

    /**
     * Unlike toIntention, this passes the current user's id as the sender of every intention
     * instead of parsing the session id.
     */
    public ArrayList<Intention> getIntentions() {
        ArrayList<Intention> intentions = new ArrayList<>();
        for(IntentionAndService intentionAndService: mIntentionAndServices) {
            intentions.add(intentionAndService.buildIntention(SixinApplication.instance.getUserId()));
        }
        return intentions;
    }
}
