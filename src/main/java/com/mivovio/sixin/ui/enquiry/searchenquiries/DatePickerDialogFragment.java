/*
 * newInstance puts every setting in the arguments Bundle, so they survive recreation, and
 * onCreateDialog reads them back to build the picker and buttons. The listener is the host
 * activity when it implements DatePickedListener; it is set in onAttach and cleared in onDetach.
 * The dialog's show listener receives this fragment, and through it the picker and the listener.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import com.mivovio.sixin.R;

import java.util.Calendar;

import app.fragment.BaseDialogFragment;

/**
 * A date picker in a dialog. The picked day goes to the host's DatePickedListener with this
 * dialog's tag; the host closes the dialog (see DateDialogOnShowListener).
 */
public class DatePickerDialogFragment extends BaseDialogFragment {

    public interface DatePickedListener {
        void onDatePicked(String tag, Calendar calendar);
    }

    /**
     * Null when the host does not implement DatePickedListener or after detach, so it must be
     * checked before use.
     */
    public DatePickedListener listener;
    /**
     * Public and held in a field so the picked day can be read after the dialog is built.
     */
    public DatePicker datePicker;

    /**
     * minDate and maxDate of -1 leave that side open. A forced dialog has no cancel button and
     * cannot be dismissed by back or an outside tap.
     */
    public static DatePickerDialogFragment newInstance(long date, long minDate, long maxDate, String title, boolean forced) {
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        Bundle args = new Bundle();
        args.putLong("EXTRA_DATE", date);
        args.putLong("EXTRA_MIN_DATE", minDate);
        args.putLong("EXTRA_MAX_DATE", maxDate);
        args.putString("EXTRA_TITLE", title);
        args.putBoolean("EXTRA_FORCED", forced);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DatePickedListener) {
            listener = (DatePickedListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        boolean forced = args.getBoolean("EXTRA_FORCED", false);
        datePicker = new DatePicker(getActivity());
        // A bound is applied only when it is zero or more, so any negative value, not just -1,
        // leaves that side open; 0 is a real bound.
        long minDate = args.getLong("EXTRA_MIN_DATE", -1);
        long maxDate = args.getLong("EXTRA_MAX_DATE", -1);
        if (minDate >= 0) {
            datePicker.setMinDate(minDate);
        }
        if (maxDate >= 0) {
            datePicker.setMaxDate(maxDate);
        }
        Calendar calendar = Calendar.getInstance();
        // The current time is only a fallback for a missing key; newInstance always writes
        // EXTRA_DATE, so the passed date is the one shown.
        calendar.setTimeInMillis(args.getLong("EXTRA_DATE", calendar.getTimeInMillis()));
        // Calendar.MONTH counts from 0, which is what DatePicker.updateDate expects, so no offset
        // is added.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("EXTRA_TITLE"))
                .setView(datePicker)
                .setPositiveButton(R.string.dialog_done, null);
        if (!forced) {
            builder.setNegativeButton(R.string.dialog_cancel, null);
        }
        // DialogFragment.setCancelable covers both the back key and an outside tap, which setting
        // it on the AlertDialog alone would not.
        setCancelable(!forced);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DateDialogOnShowListener(this));
        return dialog;
    }
}
