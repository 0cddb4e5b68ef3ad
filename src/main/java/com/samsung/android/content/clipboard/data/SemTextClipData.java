/*
 * Text clip type that keeps no text: setText always reports success, and getText always returns
 * null.
 */
package com.samsung.android.content.clipboard.data;

public class SemTextClipData extends com.samsung.android.content.clipboard.data.SemClipData{

    public boolean setText(CharSequence text) {
        return true;
    }

    public CharSequence getText() {
        return null;
    }
}
