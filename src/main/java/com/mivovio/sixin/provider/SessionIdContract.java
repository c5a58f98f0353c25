/*
 * Parses and builds chat session ids of the form refType/refId/from,to, for example "3/77/12,45".
 * The constructor splits the id on "/" once, and each getter splits the third part on "," again
 * and parses it. A malformed id therefore throws only when a getter reads it, not at construction.
 * fromParts builds ids: for type 1 it orders the two participants so that either direction gives
 * the same id, and for type 9 it writes the participants as "0,0".
 */
package com.mivovio.sixin.provider;

import com.mivovio.sixin.model.ChatSession;

public class SessionIdContract {

    private String mSessionId;
    private String[] mTokens;

    public SessionIdContract(String sessionId) {
        mSessionId = sessionId;
        init();
    }

    private void init() {
        // The id must contain at least three "/"-separated parts before getters reach index 2.
        // "3/77/12,45" gives the tokens "3", "77" and "12,45".
        mTokens = mSessionId.split("/");
    }

    public int getRefType() {
        return Integer.parseInt(mTokens[0]);
    }

    public int getRefIdAsInt() {
        return Integer.parseInt(getRefIdAsString());
    }

    public String getRefIdAsString() {
        return mTokens[1];
    }

    public int getFrom() {
        String[] thirdTokens = mTokens[2].split(",");
        return Integer.parseInt(thirdTokens[0]);
    }

    public int getTo() {
        String[] thirdTokens = mTokens[2].split(",");
        return Integer.parseInt(thirdTokens[1]);
    }

    /**
     * Returns whichever participant is not me. With "3/77/12,45", me = 12 gives 45 and me = 45
     * gives 12. If neither matches, the first participant is returned.
     */
    public int getContactId(int me) {
        String[] thirdTokens = mTokens[2].split(",");
        int contactId = Integer.parseInt(thirdTokens[0]);
        if (contactId == me) {
            contactId = Integer.parseInt(thirdTokens[1]);
        }

        // for ref type 9, the contact id is the ref id
        if (getRefType() == 9) {
            contactId = getRefIdAsInt();
        }
        return contactId;
    }

    private ChatSession getChatSession(String sessionId) {
        return ChatSession.fromSessionId(sessionId);
    }


    /**
     * Not supported for talk sessions
     */
    public int getOwnerId() {
        if (getRefType() == 1) {
            throw new UnsupportedOperationException("This session " + mSessionId + " is of type talk");
        }

        String[] thirdToken = mTokens[2].split(",");
        // The owner is the second participant, so "3/77/12,45" gives 45.
        return Integer.parseInt(thirdToken[1]);

    }

    public int getBuyerId() {
        String[] thirdToken = mTokens[2].split(",");
        // Compares as strings. For "20/5/12,45" the seller is 45, "45" differs from "12", so the
        // buyer is 12.
        if (Integer.toString(getSellerId()).equals(thirdToken[0])) {
            return Integer.parseInt(thirdToken[1]);
        } else {
            return Integer.parseInt(thirdToken[0]);
        }
    }

    public int getSellerId() {
        String[] thirdToken = mTokens[2].split(",");
        // Types 20 and 24 put the seller second, and every other type puts it first.
        if (getRefType() == 20 || getRefType() == 24) {
            return Integer.parseInt(thirdToken[1]);
        } else {
            return Integer.parseInt(thirdToken[0]);
        }
    }


    public String getSessionId() {
        return mSessionId;
    }

    public static SessionIdContract fromParts(int refType, int refId, int from, int to) {
        return fromParts(refType, Integer.toString(refId), from, to);
    }

    public static SessionIdContract fromParts(int refType, String refId, int from, int to) {
        if (refType == 1) {

            // This is tested on the original from, before the swap below. A from of -50000 turns
            // the type into 10, while -10000 and -1000000 do not, because both bounds are
            // exclusive.
            if (from < -10000 && from > -1000000) {
                refType = 10;
            }
            //for talk message, support both directions; just ascend it
            int smallerId = Math.min(from, to);
            int biggerId = Math.max(from, to);
            // fromParts(1, "7", 45, 12) and fromParts(1, "7", 12, 45) both give "1/7/12,45".
            from = smallerId;
            to = biggerId;
        } else if (refType == 9) {
            // The given from and to are ignored, so any type 9 session with the same ref id gets
            // the same id.
            return new SessionIdContract(refType + "/" + refId + "/0,0");
        }
        return new SessionIdContract(refType + "/" + refId + "/" + from + "," + to);
    }

    @Override
    public String toString() {
        return mSessionId;
    }
}
