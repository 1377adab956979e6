package com.miui.zeus.mimo.sdk;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

public class HostBypassProxySelector extends ProxySelector {
    private static final List<Proxy> NO_PROXY_LIST = Arrays.asList(Proxy.NO_PROXY);
    private final ProxySelector delegate;
    private final String bypassHost;
    private final int bypassPort;

    public HostBypassProxySelector(ProxySelector proxySelector, String str, int i) {
        this.delegate = ArgumentChecks.checkNotNull(proxySelector);
        this.bypassHost = ArgumentChecks.checkNotNull(str);
        this.bypassPort = i;
    }

    public static void install(String str, int i) {
        ProxySelector.setDefault(new HostBypassProxySelector(ProxySelector.getDefault(), str, i));
    }

    @Override // java.net.ProxySelector
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException iOException) {
        this.delegate.connectFailed(uri, socketAddress, iOException);
    }

    // The configured host and port connect directly; everything else goes to the wrapped selector.
    @Override // java.net.ProxySelector
    public List<Proxy> select(URI uri) {
        return (this.bypassHost.equals(uri.getHost()) && this.bypassPort == uri.getPort()) ? NO_PROXY_LIST : this.delegate.select(uri);
    }
}
