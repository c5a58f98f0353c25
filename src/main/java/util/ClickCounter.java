package util;

/**
 * Counts taps towards a number of taps (missing from the first commit; written from its caller,
 * AboutActivity, which implements the callback; nothing in the tree attaches a counter).
 */
public final class ClickCounter {

    public interface Callback {
        void onClicksReached(int clicks, int required);
    }
}
