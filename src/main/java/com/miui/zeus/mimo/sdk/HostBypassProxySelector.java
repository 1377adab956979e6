/*
 * A ProxySelector that sends connections for one host and port directly and passes every other
 * URI, and every connection failure, to the selector it wraps. install wraps whatever selector is
 * the current JVM default and makes the wrapper the new default.
 */
package com.miui.zeus.mimo.sdk;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class HostBypassProxySelector extends ProxySelector {
    /**
     * One shared fixed-size list holding Proxy.NO_PROXY, returned for each bypassed URI.
     */
    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);
    private final ProxySelector delegate;
    private final String bypassHost;
    private final int bypassPort;

    public HostBypassProxySelector(ProxySelector delegate, String bypassHost, int bypassPort) {
        this.delegate = ArgumentChecks.checkNotNull(delegate);
        this.bypassHost = ArgumentChecks.checkNotNull(bypassHost);
        // The port must match exactly; URI.getPort returns -1 when no port is given, so such a URI
        // is bypassed only if bypassPort is -1.
        this.bypassPort = bypassPort;
    }

    public static void install(String host, int port) {
        // Calling this twice stacks wrappers, each one bypassing its own host and port.
        ProxySelector.setDefault(new HostBypassProxySelector(ProxySelector.getDefault(), host, port));
    }

    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        this.delegate.connectFailed(uri, socketAddress, e);
    }

    // The configured host and port connect directly; everything else goes to the wrapped selector.
    @Override
    public List<Proxy> select(URI uri) {
        // The host comparison is case-sensitive; a URI with no host gives null, String.equals
        // returns false for it, and the delegate decides.
        return (this.bypassHost.equals(uri.getHost()) && this.bypassPort == uri.getPort()) ? NO_PROXY_LIST : this.delegate.select(uri);
    }
}
