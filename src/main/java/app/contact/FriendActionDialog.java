/*
 * Long-press action menu for one friend. The host puts the friend under EXTRA_FRIEND in the
 * arguments. onAttach picks a FriendActionListener, and onClick reads the friend back and calls
 * removeContact or addToBlacklist, chosen by the clicked view's id. onDetach clears the listener,
 * so a click after detach reaches no host.
 */
package app.contact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.User;

public class FriendActionDialog extends DialogFragment implements View.OnClickListener {
  public interface FriendActionListener {
    void removeContact(User friend);

    void addToBlacklist(User friend);
  }

  public FriendActionListener listener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Inflated with no parent because AlertDialog.Builder.setView places the view in the dialog.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_friend_action, null, false);
    view.findViewById(R.id.tv_remove_contact).setOnClickListener(this);
    view.findViewById(R.id.tv_add_blacklist).setOnClickListener(this);

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setView(view);
    return builder.create();
  }

  @Override
  public void onClick(View view) {
    // With no listener or no friend in the arguments, no action runs, but the dialog is still dismissed.
    if (listener != null) {
      User friend = null;
      Bundle bundle = getArguments();
      if (bundle != null) {
        friend = bundle.getParcelable(EXTRA_FRIEND);
      }
      if (friend != null) {
        if (view.getId() == R.id.tv_remove_contact) {
          listener.removeContact(friend);

        } else if (view.getId() == R.id.tv_add_blacklist) {
          listener.addToBlacklist(friend);
        }
      }
    }
    dismiss();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof FriendActionListener) {
      listener = (FriendActionListener) context;
    }

    // a parent fragment acting as listener takes precedence over the host context
    Fragment parent = getParentFragment();
    if (parent instanceof FriendActionListener) {
      listener = (FriendActionListener) parent;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  /**
   * Tag under which FriendListFragment shows this dialog and later finds it again in its child
   * fragment manager.
   */
  static final String TAG = "TAG_FRIEND_ACTION";

  /**
   * Argument key for the friend. FriendListFragment reuses it for the confirm dialog's optional
   * args, where onButtonClicked reads the friend back.
   */
  static final String EXTRA_FRIEND = "EXTRA_FRIEND";
}
