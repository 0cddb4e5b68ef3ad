/*
 * Stand-in for android.content.OplusClipboardManager, a hidden platform class that exists only in
 * the firmware of OPPO / OnePlus (ColorOS) devices and is served by no registry. Only the members
 * the SDK calls are here (OplusClipboardWrapper extends it and delegates to it). With no vendor
 * clipboard on this host, there is no clip and no path information.
 */
package android.content;

import java.util.HashMap;
import java.util.Map;

public class OplusClipboardManager {

    public OplusClipboardManager() {
    }

    /** The clip of the given user clipboard entry; none here, as no vendor clipboard exists. */
    public ClipData getUserPrimaryClip(String clipFlag, int position) {
        return null;
    }

    /** Path information of the user clipboard; empty here, as no vendor clipboard exists. */
    public Map<String, String> getUserPathInfo() {
        return new HashMap<String, String>();
    }
}
