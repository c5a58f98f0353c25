/*
 * Once the dialog is shown, this replaces its positive-button handler so that a press reads the
 * owning fragment's date picker and reports that year, month and day as a Calendar to the
 * fragment's listener, tagged with the fragment's tag. A click listener set this way replaces the
 * button's default handler, so the dialog no longer closes itself; the receiver must dismiss it,
 * as SearchProcessingEnquiriesActivity does by tag.
 */
package com.mivovio.sixin.ui.enquiry.searchenquiries;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import app.sixin.util.DateFormats;

public final class DateDialogOnShowListener implements DialogInterface.OnShowListener {

    private final DatePickerDialogFragment fragment;

    public DateDialogOnShowListener(DatePickerDialogFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // getButton is called here rather than earlier because the dialog's buttons are only
        // available once it is shown.
        final Button positiveButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialogFragment fragment = DateDialogOnShowListener.this.fragment;
                DatePickerDialogFragment.DatePickedListener datePickedListener = fragment.listener;
                // With no listener set, the press does nothing and the dialog stays open.
                if (datePickedListener != null) {
                    datePickedListener.onDatePicked(fragment.getTag(),
                            DateFormats.toCalendar(
                                    DateDialogOnShowListener.this.fragment.datePicker.getYear(),
                                    DateDialogOnShowListener.this.fragment.datePicker.getMonth(),
                                    DateDialogOnShowListener.this.fragment.datePicker.getDayOfMonth()));
                }
            }
        });
    }
}
