package com.mivovio.sixin.ui.mivovio.model;

/**
 * Shared by HintResponse and MivovioInfoResponse under the push_msg key.
 */
public class HintMessage {
    private String content;
    private String url;

    public final String getContent() {
        return content;
    }

    public final String getUrl() {
        return url;
    }
}
