/*
 * Hosts two tabs for applying to an enquiry: a form tab whose content depends on the enquiry's
 * quotation format, and a conversation tab. createTabs reads the ids and a source flag from the
 * launching intent, then takes the Enquiry from the intent, the express enquiry table or
 * EnquiryDao, and falls back to a processing enquiry passed in the intent. The form tab calls
 * resolveStatus each time it builds its title or its fragment. When a form fragment reports
 * success through onEnquiryApplied, the activity returns the enquiry id as its result and closes.
 */
package com.mivovio.sixin.ui.enquiry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mivovio.sixin.R;
import com.mivovio.sixin.model.Enquiry;
import com.mivovio.sixin.ui.enquiry.searchenquiries.model.ProcessingEnquiry;

import app.db.EnquiryDao;

import meldatra.ExpressEnquiryTable;

import app.fragment.BaseTabActivity;
import app.fragment.TabPage;
import app.fragment.TextContentFragment;

public class ApplyEnquiryActivity extends BaseTabActivity implements EnquiryApplyBaseFragment.ApplyListener {
    public static final int DEFAULT_INT = 0;

    /**
     * Form tab; its enquiry may be null, and resolveStatus then yields 3, so the total-price form
     * is shown.
     */
    class ApplyTabPage extends TabPage {
        final Enquiry enquiry;
        final int enquiryId;
        final int memberId;
        final int source;

        ApplyTabPage(Enquiry enquiry, int enquiryId, int memberId, int source) {
            this.enquiry = enquiry;
            this.enquiryId = enquiryId;
            this.memberId = memberId;
            this.source = source;
        }

        @Override
        public final String getTitle() {
            // Title and fragment use the same resolveStatus test, so the label matches the
            // content: 3 gives the total-price form, 1 the simple quote form, and any other value,
            // for example 2, a tip saying the enquiry cannot be applied to.
            if (ApplyEnquiryActivity.resolveStatus(ApplyEnquiryActivity.this, this.enquiry) == 3) {
                return ApplyEnquiryActivity.this.getString(R.string.tab_apply_total_price);
            }
            return ApplyEnquiryActivity.resolveStatus(ApplyEnquiryActivity.this, this.enquiry) == 1 ? ApplyEnquiryActivity.this.getString(R.string.tab_fill_quotation) : ApplyEnquiryActivity.this.getString(R.string.tab_fill_enquiry_detail_other);
        }

        @Override
        public final Fragment createFragment() {
            if (ApplyEnquiryActivity.resolveStatus(ApplyEnquiryActivity.this, this.enquiry) == 3) {
                Fragment fragment = new ApplyByTotalPriceFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_ENQUIRY_ID", this.enquiryId);
                bundle.putInt("EXTRA_MEMBER_ID", this.memberId);
                bundle.putInt("EXTRA_SOURCE", this.source);
                // Both form fragments get EXTRA_IS_ENQUIRY set to true; the conversation tab's
                // fragment does not.
                bundle.putBoolean("EXTRA_IS_ENQUIRY", true);
                fragment.setArguments(bundle);
                return fragment;
            }
            if (ApplyEnquiryActivity.resolveStatus(ApplyEnquiryActivity.this, this.enquiry) == 1) {
                Fragment fragment = new ApplyBySimpleQuoteFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("EXTRA_ENQUIRY_ID", this.enquiryId);
                bundle.putInt("EXTRA_MEMBER_ID", this.memberId);
                bundle.putInt("EXTRA_SOURCE", this.source);
                bundle.putBoolean("EXTRA_IS_ENQUIRY", true);
                fragment.setArguments(bundle);
                return fragment;
            }
            return TextContentFragment.newInstance(ApplyEnquiryActivity.this.getString(R.string.tip_enquiry_can_not_apply));
        }
    }

    /**
     * Conversation tab; it gets the same ids and source as the form tab but no enquiry object.
     */
    class ConversationTabPage extends TabPage {
        final int enquiryId;
        final int memberId;
        final int source;

        ConversationTabPage(int enquiryId, int memberId, int source) {
            this.enquiryId = enquiryId;
            this.memberId = memberId;
            this.source = source;
        }

        @Override
        public final String getTitle() {
            return ApplyEnquiryActivity.this.getString(R.string.tab_apply_conversation);
        }

        @Override
        public final Fragment createFragment() {
            Fragment fragment = new MessageEnquiryApplyFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("EXTRA_ENQUIRY_ID", this.enquiryId);
            bundle.putInt("EXTRA_MEMBER_ID", this.memberId);
            bundle.putInt("EXTRA_SOURCE", this.source);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Opens the apply form for a result with the enquiry itself, so its quotation format picks
     * the form (source 0).
     */
    public static void startForResult(Activity activity, Enquiry enquiry, int requestCode) {
        Intent intent = new Intent(activity, ApplyEnquiryActivity.class);
        intent.putExtra("EXTRA_ENQUIRY", enquiry);
        intent.putExtra("EXTRA_ENQUIRY_ID", enquiry.getEnquiryId());
        intent.putExtra("EXTRA_MEMBER_ID", enquiry.getMemberId());
        intent.putExtra("EXTRA_ENQUIRY_DESCRIPTION", enquiry.getDescription());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onEnquiryApplied(int enquiryId) {
        Intent data = new Intent();
        data.putExtra("EXTRA_ENQUIRY_ID", enquiryId);
        // -1 is Activity.RESULT_OK, so the caller of startForResult receives the applied enquiry
        // id under EXTRA_ENQUIRY_ID.
        setResult(-1, data);
        finish();
    }

    @Override
    public final TabPage[] createTabs() {
        Enquiry enquiry;
        // Defaults when the caller omits extras: enquiry id 0, member id -1, source 0.
        int enquiryId = getIntent().getIntExtra("EXTRA_ENQUIRY_ID", 0);
        int memberId = getIntent().getIntExtra("EXTRA_MEMBER_ID", -1);
        int source = getIntent().getIntExtra("EXTRA_SOURCE", 0);
        // An enquiry passed in the intent wins over any lookup; otherwise source 1 reads the
        // express enquiry table and every other source reads EnquiryDao.
        if (getIntent().hasExtra("EXTRA_ENQUIRY")) {
            enquiry = (Enquiry) getIntent().getSerializableExtra("EXTRA_ENQUIRY");
        } else if (source == 1) {
            // The table's singleton is created on first use, before its static lookup runs.
            if (ExpressEnquiryTable.instance == null) {
                ExpressEnquiryTable.instance = new ExpressEnquiryTable();
            }
            enquiry = ExpressEnquiryTable.getEnquiry(this.userId, enquiryId);
        } else {
            enquiry = EnquiryDao.getInstance().getById(enquiryId);
        }
        ProcessingEnquiry processingEnquiry = null;
        if (getIntent().hasExtra("EXTRA_PROCESSING_ENQUIRY")) {
            processingEnquiry = (ProcessingEnquiry) getIntent().getSerializableExtra("EXTRA_PROCESSING_ENQUIRY");
        }
        // Used only when no other route found an enquiry; the converted processing enquiry then
        // supplies the quotation format.
        if (enquiry == null && processingEnquiry != null) {
            enquiry = processingEnquiry.toEnquiry();
        }
        return new TabPage[]{new ApplyTabPage(enquiry, enquiryId, memberId, source), new ConversationTabPage(enquiryId, memberId, source)};
    }

    /**
     * Maps an enquiry to the form to show: its quotation format when positive, otherwise 3. A null
     * enquiry or format 0 both give 3, while format 1 stays 1.
     */
    public static int resolveStatus(ApplyEnquiryActivity activity, Enquiry enquiry) {
        int status;
        if (enquiry != null) {
            status = enquiry.getQuotationFormat();
        } else {
            status = 0;
        }
        return status > 0 ? status : 3;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            // The title is formatted with the description the launcher passed; without that extra,
            // the format argument is null.
            getSupportActionBar().setTitle(getString(R.string.title_apply_enquiry_with_detail, new Object[]{getIntent().getStringExtra("EXTRA_ENQUIRY_DESCRIPTION")}));
        }
    }
}
