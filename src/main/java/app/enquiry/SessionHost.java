package app.enquiry;

/**
 * The screen that holds an applied enquiry's quotation form (MyAppliedEnquiryDetailActivity);
 * PriceApplyFragment keeps it as its listener.
 */
public interface SessionHost {
}
