/*
 * Adds an intention list to the session list response and converts each entry with toIntention, so
 * each sender comes from parsing that entry's session id.
 */
package com.mivovio.sixin.webclient.model;

import com.mivovio.sixin.model.Intention;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetSessionListByServiceResponse extends GetSessionListResponse {

    @SerializedName("intention_list")
    private List<GetSentIntentionResponse.IntentionAndService> mIntentionAndServices;

    /**
     * Keeps the server's order. A malformed session id in any entry throws and aborts the whole
     * list.
     */
    public ArrayList<Intention> getIntentions() {
        ArrayList<Intention> intentions = new ArrayList<>();
        for (GetSentIntentionResponse.IntentionAndService intentionAndService : mIntentionAndServices) {
            intentions.add(intentionAndService.toIntention());
        }

        return intentions;
    }
}
