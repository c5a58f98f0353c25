/*
 * Shows a dialog with one radio button per RadioItem from the arguments and reports the chosen
 * item's value to the host activity. newInstance packs the items as a Parcelable list.
 * onCreateView unpacks them and builds the buttons in the same order, so index i of mRadioButtons
 * matches index i of mRadioItems. Each button click runs onClick, which finds the checked button,
 * sends its value with the fragment tag to the listener and closes the dialog. The host activity
 * must implement OnRadioGroupSelectedListener.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseDialogFragment;
import com.mivovio.sixin.utils.Logg;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private static final String TAG = RadioGroupDialogFragment.class.getSimpleName();
    private static final String EXTRA_RADIO_ITEMS = "EXTRA_RADIO_ITEMS";
    private static final String EXTRA_ORDER_TYPE = "EXTRA_ORDER_TYPE";
    private RadioGroup mRadioGroup;
    private OnRadioGroupSelectedListener mOnRadioGroupSelectedListener;
    private ArrayList<RadioItem> mRadioItems;
    private List<RadioButton> mRadioButtons;

    public static RadioGroupDialogFragment newInstance(ArrayList<RadioItem> radioItems) {
        RadioGroupDialogFragment fragment = new RadioGroupDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_RADIO_ITEMS, radioItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement the interface; the
        // reference is cleared in onDestroy.
        mOnRadioGroupSelectedListener = (OnRadioGroupSelectedListener) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mOnRadioGroupSelectedListener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title asks the user to choose the sales market for the product.
        getDialog().setTitle("请选择产品的销售市场");
        View view = inflater.inflate(R.layout.dialog_radio_group, container, false);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        Bundle args = getArguments();
        mRadioItems = args.getParcelableArrayList(EXTRA_RADIO_ITEMS);

        mRadioButtons = new ArrayList<>();
        for (int i = 0; i < mRadioItems.size(); i++) {
            RadioItem radioItem = mRadioItems.get(i);
            RadioButton radioButton = (RadioButton) inflater.inflate(R.layout.dialog_radio_group_item, mRadioGroup, false);
            // Ids start at 1, so button id i + 1 stands for item index i.
            radioButton.setId(i + 1);
            radioButton.setText(radioItem.mDescription);
            radioButton.setChecked(radioItem.mChecked);
            Logg.d(TAG, "item: " + radioItem);
            // Once inside the RadioGroup, checking one button clears the others.
            mRadioGroup.addView(radioButton);
            radioButton.setOnClickListener(this);
            mRadioButtons.add(radioButton);
        }

        // Logging only; it records each button's id and initial checked state.
        for (RadioButton button: mRadioButtons) {
            Logg.d(TAG, "buttonId: " + button.getId() + ", isChecked: " + button.isChecked());
        }

        Logg.d(TAG, "checkedId: " + mRadioGroup.getCheckedRadioButtonId());

        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 when no button is checked, and the listener then receives -1.
        Integer orderType = -1;

        // Scans in item order and stops at the first checked button. Example: items with values 10
        // and 20 and the second one checked give orderType 20.
        for (int i = 0; i < mRadioButtons.size(); i++) {
            RadioButton radioButton = mRadioButtons.get(i);
            Logg.d(TAG, "position: " + i + "radioButton checked: " + radioButton.isChecked());
            if (radioButton.isChecked()) {
                RadioItem radioItem = mRadioItems.get(i);
                orderType = radioItem.mValue;
                break;
            }
        }

        // Without a listener, as after onDestroy, nothing is reported and the dialog stays open.
        if (mOnRadioGroupSelectedListener != null) {
            mOnRadioGroupSelectedListener.onCheckRadioItem(getTag(), orderType);
            dismiss();
        }
    }

    public interface OnRadioGroupSelectedListener {
        /**
         * The tag is the one the dialog was shown with, so one activity can tell several dialogs
         * apart.
         */
        void onCheckRadioItem(String tag, int radioItemValue);
    }

    public static class RadioItem implements Parcelable {
        public int mValue;
        public String mDescription;
        public boolean mChecked;

        public RadioItem(int value, String description, boolean checked) {
            mValue = value;
            mDescription = description;
            mChecked = checked;
        }

        @Override
        public String toString() {
            return "value: " + mValue + ", desc: " + mDescription + ", checked: " + mChecked;
        }

        /**
         * Must read fields in the order writeToParcel writes them: int value, string description,
         * then checked as one byte of 1 or 0.
         */
        protected RadioItem(Parcel in) {
            mValue = in.readInt();
            mDescription = in.readString();
            mChecked = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mValue);
            dest.writeString(mDescription);
            dest.writeByte((byte) (mChecked ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable requires this so getParcelableArrayList can rebuild the items.
         */
        public static final Creator<RadioItem> CREATOR = new Creator<RadioItem>() {
            @Override
            public RadioItem createFromParcel(Parcel in) {
                return new RadioItem(in);
            }

            @Override
            public RadioItem[] newArray(int size) {
                return new RadioItem[size];
            }
        };
    }
}
