/*
 * Builds a socket policy document that lets any domain connect, but only to the local port of the
 * session's channel.
 */
package app.policy;

import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;

import socket.ChannelHolder;

public abstract class CrossDomainPolicyResponder implements PolicyResponder {
    public final String buildPolicyResponse(QuantityDialogFragment session) {
        SocketChannel channel = ((ChannelHolder) session.session).channel;
        // A NUL character closes the message after the final tag.
        return new StringBuilder("<cross-domain-policy>")
                .append("<allow-access-from domain=\"*\" to-ports=\"")
                .append((channel != null ? (InetSocketAddress) channel.socket().getLocalSocketAddress() : null).getPort())
                .append("\" />").append("</cross-domain-policy>\0")
                .toString();
    }
}
