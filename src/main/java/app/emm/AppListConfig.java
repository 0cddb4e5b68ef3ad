/*
 * Everything one HttpUploader POST carries: the file parts (entries), the name/value pairs
 * HttpUploader sends as request headers (whitelist) and those it writes as form fields
 * (blacklist), plus whether uploading is on. FileUploadManager fills it; the lists keep their
 * order of addition.
 */
package app.emm;

import java.util.ArrayList;
import java.util.List;

public class AppListConfig {
    private boolean enabled;
    private final List<PropertyStore> entries = new ArrayList<>();
    private final List<NameValuePair> whitelist = new ArrayList<>();
    private final List<NameValuePair> blacklist = new ArrayList<>();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public List<PropertyStore> getEntries() {
        return entries;
    }

    public void addEntry(PropertyStore entry) {
        entries.add(entry);
    }

    public void addWhitelistItem(String name, String value) {
        whitelist.add(new NameValuePair(name, value, false));
    }

    public List<NameValuePair> getWhitelist() {
        return whitelist;
    }

    public void addBlacklistItem(String name, String value) {
        blacklist.add(new NameValuePair(name, value, false));
    }

    public List<NameValuePair> getBlacklist() {
        return blacklist;
    }
}
