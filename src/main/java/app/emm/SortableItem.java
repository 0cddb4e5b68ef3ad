/*
 * Serializable holder of four strings whose natural order uses sortKey alone, so sorting a list of
 * them ignores title, value and extra.
 */
package app.emm;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class SortableItem implements Serializable, Comparable<SortableItem> {
    private String title;
    private String sortKey;
    private String value;
    private String extra;

    public SortableItem() {}

    public SortableItem(String title, String sortKey,
                        String value, String extra) {
        this.title = title;
        this.sortKey = sortKey;
        this.value = value;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int compareTo(@NonNull SortableItem o) {
        // Plain String comparison: case-sensitive and by UTF-16 code unit. A null sortKey on the
        // receiver or on the argument throws NullPointerException.
        return this.sortKey.compareTo(o.sortKey);
    }
}
