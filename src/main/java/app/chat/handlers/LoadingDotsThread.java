/*
 * Animates a loading label from a background thread. While the activity's loadingText is not GONE,
 * it sends ".", "..", "..." in turn, one every 500 ms, to loadingHandler as message 0x111, with
 * the dots as obj.
 */
package app.chat.handlers;

import android.os.Message;
import android.view.View;

import com.mivovio.sixin.ui.groupchat.GroupActivity;

public final class LoadingDotsThread extends Thread {
    public final GroupActivity activity;

    public LoadingDotsThread(GroupActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        int j = 1;
        String dots;
        while (activity.loadingText.getVisibility() != View.GONE) {
            // j only takes the values 1, 2 and 3, so the cycle repeats every three messages and
            // the default branch is not reached.
            switch (j) {
                case 1:
                    dots = ".";
                    j++;
                    break;
                case 2:
                    dots = "..";
                    j++;
                    break;
                case 3:
                    dots = "...";
                    j = 1;
                    break;
                default:
                    dots = "";
                    break;
            }
            Message msg = new Message();
            msg.what = 0x111;
            msg.obj = dots;
            try {
                // The message is sent after the sleep, so the first dots arrive 500 ms after
                // start, and one more may follow once the label is hidden.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.loadingHandler.sendMessage(msg);
        }
    }
}
