/*
 * Orders sent-intention entries by creation time, oldest first. For example, created-at values 5
 * and 9 give -1, and equal values give 0.
 */
package app.microservice;

import com.mivovio.sixin.webclient.model.GetSentIntentionResponse;

import java.util.Comparator;

public final class IntentionServiceComparator implements Comparator<GetSentIntentionResponse.IntentionAndService> {

    @Override
    public final int compare(GetSentIntentionResponse.IntentionAndService lhs, GetSentIntentionResponse.IntentionAndService rhs) {
        return lhs.getCreatedAt() < rhs.getCreatedAt() ? -1 : (lhs.getCreatedAt() == rhs.getCreatedAt() ? 0 : 1);
    }
}
