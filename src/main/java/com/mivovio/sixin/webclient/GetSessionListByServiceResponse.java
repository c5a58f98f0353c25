/*
 * Session list reply extended with the received intentions for a service, reusing
 * IntentionAndService records from "intention_list". getReceivedIntentions sets each sender to the
 * session's contact rather than the current user. It iterates the list directly, so the key must
 * be present.
 */
package com.mivovio.sixin.webclient;

import com.google.gson.annotations.SerializedName;
import com.mivovio.sixin.model.Intention;

import java.util.ArrayList;
import java.util.List;

public class GetSessionListByServiceResponse extends GetSessionListResponse {
    @SerializedName("intention_list")
    private List<GetSentIntentionResponse.IntentionAndService> mIntentionAndServices;

    public GetSessionListByServiceResponse() {
        super();
    }

    public List<Intention> getReceivedIntentions() {
        List<Intention> receivedIntentions = new ArrayList<>();
        for (GetSentIntentionResponse.IntentionAndService intentionAndService : mIntentionAndServices) {
            Intention intention = intentionAndService.extractReceivedIntention();
            receivedIntentions.add(intention);
        }
        return receivedIntentions;
    }
}
