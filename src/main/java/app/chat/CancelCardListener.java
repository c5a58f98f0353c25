package app.chat;

import android.content.DialogInterface;
import android.widget.Toast;

public final class CancelCardListener implements DialogInterface.OnClickListener {
    public final CompanyCardDialogFragment fragment;

    public CancelCardListener(CompanyCardDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Toast.makeText(fragment.getActivity(), "您取消了发送名片", Toast.LENGTH_SHORT).show();
        // Restores the mShowing flag a send click may have cleared, before dismiss runs.
        CompanyCardDialogFragment.forceDialogShowing(fragment, fragment.dialog);
        fragment.dismiss();
    }
}
