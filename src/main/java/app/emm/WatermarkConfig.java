/*
 * The watermark section of the sandbox policy ("androidWrappConf"."watermark"), as
 * SandboxConfigParser reads it: whether and how densely the watermark is drawn, its font, style and
 * position, and what it shows (content types, custom text, and the "targetPages" name/value items).
 */
package app.emm;

import java.util.Arrays;
import java.util.List;

public class WatermarkConfig {
    public int watermarkStatus;

    public int watermarkShowDensity;

    public int fontSize;

    public int fontColor;

    public int fontDiaphaneity;

    public int fontStyle;

    public String contentCustom;

    public String watermarkStyle;

    public String position;

    public int[] contentType;

    public List<KeyValuePair> contentItems;

    @Override
    public String toString() {
        StringBuilder items = new StringBuilder("[");
        if (contentItems != null) {
            for (int i = 0; i < contentItems.size(); i++) {
                KeyValuePair pair = contentItems.get(i);
                if (i > 0) {
                    items.append(", ");
                }
                items.append(pair == null ? "null" : pair.key + "=" + pair.value);
            }
        }
        items.append("]");
        return "WatermarkConfig{" +
                "watermarkStatus=" + watermarkStatus +
                ", watermarkShowDensity=" + watermarkShowDensity +
                ", fontSize=" + fontSize +
                ", fontColor=" + fontColor +
                ", fontDiaphaneity=" + fontDiaphaneity +
                ", fontStyle=" + fontStyle +
                ", contentCustom='" + contentCustom + '\'' +
                ", watermarkStyle='" + watermarkStyle + '\'' +
                ", position='" + position + '\'' +
                ", contentType=" + Arrays.toString(contentType) +
                ", contentItems=" + (contentItems == null ? "null" : items.toString()) +
                '}';
    }
}
