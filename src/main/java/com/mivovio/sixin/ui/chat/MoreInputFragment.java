/*
 * Shows three action buttons and passes each tap on to the parent fragment, which must implement
 * MoreInputButtonsClickListener to receive them. A has-enquiry flag travels in the arguments
 * bundle set by newInstance and is read in onViewCreated. There, views are looked up first, then
 * visibility and click handlers are set. The listener is taken in onAttach and dropped in
 * onDetach, so taps are ignored while detached or when the parent lacks the interface.
 */
package com.mivovio.sixin.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mivovio.sixin.R;
import com.mivovio.sixin.ui.base.BaseFragment;

/**
 * 点击底部+号之后的图层Fragment
 */
public class MoreInputFragment extends BaseFragment implements View.OnClickListener {
    private ImageView companyCard;
    private ImageView enquriy;
    private ImageView sendPic;
    private RelativeLayout BusinessCard;
    private RelativeLayout enquriyLayout;
    private static final String EXTRA_HAS_ENQUIRY = "has_enquiry";
    /**
     * The default is true, but onViewCreated always overwrites it from the arguments.
     */
    private boolean hasEnquiry = true;

    /**
     * Puts the flag into arguments so that it survives when the system recreates the fragment.
     */
    public static MoreInputFragment newInstance(boolean hasEnquiry) {
        MoreInputFragment fragment = new MoreInputFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_HAS_ENQUIRY, hasEnquiry);
        fragment.setArguments(bundle);
        return fragment;
    }

    interface MoreInputButtonsClickListener {
        void clickCompanyCard(View view);

        void clickEnquiry(View view);

        void clickSendPic(View view);
    }

    private MoreInputButtonsClickListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the parent fragment is checked, not the activity; a fragment hosted directly by an
        // activity gets no listener.
        if (getParentFragment() instanceof MoreInputButtonsClickListener) {
            mListener = (MoreInputButtonsClickListener) getParentFragment();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.layout_more_input_fragment, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs arguments that were set by newInstance; a fragment built any other way has null
        // arguments and fails here.
        hasEnquiry = getArguments().getBoolean(EXTRA_HAS_ENQUIRY);
        findViews(view);
        // Must run after findViews, which assigns the layouts it changes.
        setEnquiryVisbility(hasEnquiry);
        setClicks();
    }

    private void findViews(View v) {
        companyCard = (ImageView) v.findViewById(R.id.more_input_1);
        enquriy = (ImageView) v.findViewById(R.id.more_input_2);
        sendPic = (ImageView) v.findViewById(R.id.more_input_3);
        BusinessCard = (RelativeLayout) v.findViewById(R.id.more_input_business_card);
        enquriyLayout = (RelativeLayout) v.findViewById(R.id.enquiry_layout_more_input);
    }

    /**
     * The business-card layout and the enquiry layout are both shown when true and both hidden
     * when false; the picture button is not affected.
     */
    private void setEnquiryVisbility(Boolean isEnquiryConversation) {
        BusinessCard.setVisibility(isEnquiryConversation ? View.VISIBLE : View.GONE);
        enquriyLayout.setVisibility(!isEnquiryConversation ? View.GONE : View.VISIBLE);
    }

    private void setClicks() {
        companyCard.setOnClickListener(this);
        enquriy.setOnClickListener(this);
        sendPic.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Matches by identity against the views stored in findViews.
        if (v == companyCard) {
            mListener.clickCompanyCard(v);
        } else if (v == enquriy) {
            mListener.clickEnquiry(v);
        } else if (v == sendPic) {
            mListener.clickSendPic(v);
        }
    }

}
