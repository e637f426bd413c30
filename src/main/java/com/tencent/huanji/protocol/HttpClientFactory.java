/*
 * Builds a pooled Apache HttpClient tuned to the current network. The timeouts and proxy are read
 * at call time, so a client that is kept must be passed to updateParams and updateProxy again
 * after the network changes.
 */
package com.tencent.huanji.protocol;

import com.tencent.huanji.net.NetworkUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/** Apache HttpClient for the backend (plain HTTP only), with timeouts and the mobile proxy set per network. */
public class HttpClientFactory {

    public static DefaultHttpClient createHttpClient() {
        SchemeRegistry registry = new SchemeRegistry();
        // Only http on port 80 is registered in the pool.
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(registry);
        // At most 8 pooled connections per route.
        manager.setDefaultMaxPerRoute(8);
        DefaultHttpClient client = new DefaultHttpClient(manager, new BasicHttpParams());
        updateParams(client);
        updateProxy(client);
        return client;
    }

    /** Slow mobile networks get longer timeouts. */
    public static void updateParams(HttpClient client) {
        HttpParams params = client.getParams();
        // Wi-Fi gets 15000 ms, 2G 45000 ms, and every other class, including 3G and no network,
        // 30000 ms; the same value sets both the connect and the read timeout.
        int timeout = NetworkUtils.isWifi() ? 15000 : NetworkUtils.is2G() ? 45000 : 30000;
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }

    /** A WAP mobile network goes through its proxy; any other network connects directly. */
    public static void updateProxy(HttpClient client) {
        if (NetworkUtils.isWap())
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort()));
        else
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }
}
