/*
 * Declares the policy queries. The policy list is loaded as strings through a LoaderListener,
 * either with or without an android.app.LoaderManager.
 */
package com.zenraria.emmsdk.api;

import android.app.LoaderManager;

import java.util.List;

public interface PolicyManager {

    public interface LoaderListener {
        void onLoadFinished(List<String> policy);
        void onLoaderReset();
        void onFailure(int errorCode);

    }

    void getPolicyList(LoaderManager loaderManager, LoaderListener listener);
    /**
     * Turns an error code from onFailure into text.
     */
    String getErrorString(int errorCode);

    void getPolicyListData(LoaderListener listener);

    /**
     * Tests a keyword, and the three flags below report whether EMM, SMS and phone are disabled.
     */
    boolean matchKeywords(String srcKeyWord);

    boolean isEMMDisabled();
    boolean isSMSDisabled();
    boolean isPHONEDisabled();
}
