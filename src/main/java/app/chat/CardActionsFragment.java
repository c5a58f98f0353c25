/*
 * Shows three image buttons and passes each tap to the parent fragment through CardActionListener.
 * onAttach picks up the listener when the parent fragment implements the interface, and onDetach
 * drops it, so taps made while no listener is set are ignored. onViewCreated reads the
 * "has_enquiry" flag from the arguments and uses it to show or hide both layouts together.
 */
package app.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.fragment.BaseFragment;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;

public class CardActionsFragment extends BaseFragment implements View.OnClickListener {

    public ImageView firstButton;
    public ImageView secondButton;
    public ImageView thirdButton;

    public RelativeLayout enquiryLayout;
    public CardActionListener actionListener;
    public RelativeLayout noEnquiryLayout;

    public boolean hasEnquiry = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131493134, null);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // getArguments() must be non-null here. A missing "has_enquiry" key reads as false, which
        // hides both layouts.
        hasEnquiry = getArguments().getBoolean("has_enquiry");

        firstButton = (ImageView) view.findViewById(R.id.button_first);
        secondButton = (ImageView) view.findViewById(R.id.button_second);
        thirdButton = (ImageView) view.findViewById(R.id.button_third);
        noEnquiryLayout = (RelativeLayout) view.findViewById(R.id.layout_no_enquiry);
        enquiryLayout = (RelativeLayout) view.findViewById(R.id.layout_enquiry);

        noEnquiryLayout.setVisibility(hasEnquiry? View.VISIBLE : View.GONE);
        enquiryLayout.setVisibility(hasEnquiry? View.VISIBLE : View.GONE);

        // All three buttons share this fragment as their listener, and onClick tells them apart by
        // reference.
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked, not the hosting activity, so a fragment placed
        // directly in an activity never gets a listener.
        Fragment fragment = getParentFragment();
        if (fragment instanceof CardActionListener) {
            actionListener = (CardActionListener) fragment;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        actionListener = null;
    }

    @Override
    public final boolean onBackPressed() {
        return false;
    }

    @Override
    public final void onClick(View v) {
        // The listener is null when the parent does not implement CardActionListener or after
        // onDetach, and the tap is then dropped.
        if (null == actionListener) {
            return;
        }
        // Views are compared by identity with the stored fields, so a view that is none of the
        // three falls through without any call.
        if (v == firstButton) {
            actionListener.onFirstAction();
        } else if (v == secondButton) {
            actionListener.onSecondAction();
        } else if (v == thirdButton) {
            actionListener.onThirdAction();
        }
    }

    public interface CardActionListener {
        void onFirstAction();
        void onSecondAction();
        void onThirdAction();
    }
}
