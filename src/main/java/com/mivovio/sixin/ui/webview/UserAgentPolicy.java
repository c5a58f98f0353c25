/*
 * Supplies the user-agent string to use for a given package name.
 */
package com.mivovio.sixin.ui.webview;

public interface UserAgentPolicy {
    public abstract String getUserAgent(String packageName);
}
