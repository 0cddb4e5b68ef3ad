/*
 * Supplies the Apache HttpClient the SDK talks to the EMM server with. EmmSDKImpl keeps one
 * subclass that builds the client through HttpClientFactory and hands it out from getHttpClient.
 */
package com.zenraria.emmsdk.base.net;

import org.apache.http.client.HttpClient;

public abstract class EmmHttpClient {

    public abstract HttpClient genHttpClient();
}
