/*
 * Plain mutable holder for password and lock policy values: expiry, history, length and quality
 * limits, character repetition and sequence limits, visibility, lock timeout and failed-attempt
 * count. Every field is a primitive whose getter and setter store and return it unchanged, so an
 * unset value reads as 0 or false. toString joins all eleven values as name:value pairs separated
 * by commas.
 */
package app.emm;

public class PasswordPolicy {
    /**
     * No unit is attached to these counts here; they are carried as raw ints exactly as set.
     */
    private int expires;
    private int history;
    private int maxCharacterOccurrences;
    private int maxCharacterSequenceLength;
    private boolean visibility;
    private int maxNumericSequenceLength;

    private int maxTimeToLock;
    private int maxFailed;

    private int minLength;
    private int quality;
    private int minCharacterChangeLength;

    /**
     * No setter validates its argument, so negative or zero values are stored as given.
     */
    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * The is-prefix follows the JavaBean convention for boolean getters.
     */
    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public int getMinCharacterChangeLength() {
        return minCharacterChangeLength;
    }

    public void setMinCharacterChangeLength(int minCharacterChangeLength) {
        this.minCharacterChangeLength = minCharacterChangeLength;
    }

    public int getMaxTimeToLock() {
        return maxTimeToLock;
    }

    public void setMaxTimeToLock(int maxTimeToLock) {
        this.maxTimeToLock = maxTimeToLock;
    }

    public int getMaxFailed() {
        return maxFailed;
    }

    public void setMaxFailed(int maxFailed) {
        this.maxFailed = maxFailed;
    }


    public int getMaxCharacterOccurrences() {
        return maxCharacterOccurrences;
    }

    public void setMaxCharacterOccurrences(int maxCharacterOccurrences) {
        this.maxCharacterOccurrences = maxCharacterOccurrences;
    }

    public int getMaxCharacterSequenceLength() {
        return maxCharacterSequenceLength;
    }

    public void setMaxCharacterSequenceLength(int maxCharacterSequenceLength) {
        this.maxCharacterSequenceLength = maxCharacterSequenceLength;
    }

    public int getMaxNumericSequenceLength() {
        return maxNumericSequenceLength;
    }

    public void setMaxNumericSequenceLength(int maxNumericSequenceLength) {
        this.maxNumericSequenceLength = maxNumericSequenceLength;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("expires:").append(expires);
        sb.append(",");
        sb.append("history:").append(history);
        sb.append(",");
        sb.append("minLength:").append(minLength);
        sb.append(",");

        sb.append("quality:").append(quality);
        sb.append(",");
        sb.append("visibility:").append(visibility);
        sb.append(",");
        sb.append("minCharacterChangeLength:").append(minCharacterChangeLength);
        sb.append(",");
        sb.append("maxTimeToLock:").append(maxTimeToLock);
        sb.append(",");
        sb.append("maxFailed:").append(maxFailed);
        sb.append(",");
        sb.append("maxCharacterOccurrences:").append(maxCharacterOccurrences);
        sb.append(",");
        sb.append("maxCharacterSequenceLength:").append(maxCharacterSequenceLength);
        sb.append(",");
        sb.append("maxNumericSequenceLength:").append(maxNumericSequenceLength);
        return sb.toString();
    }
}
