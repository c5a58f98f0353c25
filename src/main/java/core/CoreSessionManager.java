package core;

/**
 * The web page session helper of EnquiryWebViewFragment (missing from the first commit; written from
 * its one caller). The fragment creates one in onCreate and, while it has one, sends the app's HTTP
 * headers as its user agent on the order pages; the helper itself holds nothing.
 */
public class CoreSessionManager {
}
