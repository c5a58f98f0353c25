/*
 * Shows a single-choice list built from the RadioChoiceItem arguments and reports the chosen
 * item's value, with the fragment tag, to the hosting activity. onCreateView inflates one radio
 * button per item into a RadioGroup, giving each button a distinct id and its item's checked
 * state. Every button's click runs onClick, which scans the buttons in order for the first checked
 * one. The host must implement RadioChoiceListener because onAttach casts it, and the tag lets one
 * host tell several of these dialogs apart.
 */
package com.mivovio.sixin.ui.enquiry.publish.web;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.fragment.BaseDialogFragment;
import com.mivovio.sixin.R;
import app.policy.Logger;

import java.util.ArrayList;

public class RadioChoiceDialogFragment extends BaseDialogFragment implements View.OnClickListener {
  public final static String TAG = RadioChoiceDialogFragment.class.getSimpleName();

  public ArrayList<RadioChoiceItem> choiceItems;
  public RadioGroup radioGroup;
  public ArrayList<RadioButton> radioButtons;
  public RadioChoiceListener listener;


  /**
   * Parcelable so a list of these can travel in the fragment arguments; writeToParcel and the
   * Parcel constructor must keep the same field order: value, label, then checked as one byte.
   */
  public static final class RadioChoiceItem implements Parcelable {
    public int value;
    public String label;

    public boolean checked;

    @Override
    public String toString() {
      return "value: " + value + ", desc: " + label + ", checked: " + checked;
    }

    public RadioChoiceItem(int value, String label, boolean checked) {
      this.value = value;
      this.label = label;
      this.checked = checked;
    }

    public RadioChoiceItem(Parcel in) {
      value = in.readInt();
      label = in.readString();
      checked = in.readByte() != 0;
    }

    @Override public int describeContents() {
      return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(value);
      dest.writeString(label);
      dest.writeByte((byte) (checked ? 1 : 0));
    }

    public static final Parcelable.Creator<RadioChoiceItem> CREATOR =
        new Parcelable.Creator<RadioChoiceItem>() {
          @Override public RadioChoiceItem createFromParcel(Parcel in) {
            return new RadioChoiceItem(in);
          }

          @Override public RadioChoiceItem[] newArray(int size) {
            return new RadioChoiceItem[size];
          }
        };
  }

  public interface RadioChoiceListener {
    /**
     * value is the chosen item's value, or -1 when no button is checked; tag is the tag the
     * fragment was shown with.
     */
    void onRadioSelected(int value, String tag);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    listener = (RadioChoiceListener) activity;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Style 0 keeps the normal dialog frame, and only the theme is replaced.
    setStyle(0, com.taobao.accs.R.style.ThemeOverlay_AppCompat_Dialog_Alert);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    getDialog().setTitle("请选择产品的销售市场");

    View rootView = inflater.inflate(R.layout.dialog_radio_selector, container, false);
    radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);

    // The EXTRA_RADIO_ITEMS argument is required, since the loop below reads its size directly.
    choiceItems = getArguments().getParcelableArrayList("EXTRA_RADIO_ITEMS");
    radioButtons = new ArrayList<RadioButton>();

    for (int i = 0; i < choiceItems.size(); ++i) {
      RadioChoiceItem choiceItem = choiceItems.get(i);

      RadioButton radioButton =
          (RadioButton) inflater.inflate(R.layout.item_radio_selector, radioGroup, false);
      // Each button needs a distinct id for the RadioGroup to keep only one checked; item i gets
      // id i + 1, so the third item gets id 3.
      radioButton.setId(i + 1);
      radioButton.setText(choiceItem.label);
      radioButton.setChecked(choiceItem.checked);
      Logger.log(TAG, "item: " + choiceItem);
      radioGroup.addView(radioButton);
      // A radio button marks itself checked before its click listener runs, so onClick already
      // sees the new choice.
      radioButton.setOnClickListener(this);

      radioButtons.add(radioButton);
    }

    // Logs each button's resulting checked state and the group's checked id after all buttons are
    // added.
    for(RadioButton button : radioButtons) {
      Logger.log(TAG, "buttonId: " + button.getId() + ", isChecked: " + button.isChecked());
    }
    Logger.log(TAG, "checkedId: " + radioGroup.getCheckedRadioButtonId());

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    listener = null;
  }

  @Override
  public void onClick(View v) {
    // The first checked button in list order decides, and its index maps straight into
    // choiceItems; for example, with the second button checked, i = 1 yields
    // choiceItems.get(1).value.
    int selectedValue = -1;
    for(int i = 0; i < radioButtons.size(); ++i) {
      RadioButton button = radioButtons.get(i);
      Logger.log(TAG, "position: " + i + "radioButton checked: " + button.isChecked());
      if(button.isChecked() ) {
        selectedValue = choiceItems.get(i).value;
        break;
      }
    }

    // Once onDestroy has cleared the listener, a click neither reports nor closes.
    if (listener != null) {
      listener.onRadioSelected(selectedValue, getTag());
      dismiss();
    }
  }
}
