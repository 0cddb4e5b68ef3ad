/*
 * Holds one mutable set of client values (identifiers, a nonce, a retry counter, display strings,
 * a numeric status and five flags) behind plain getters and setters with no validation and no
 * synchronization. No field is derived from another, so callers own every value and any
 * consistency between them.
 */
package app.emm;

public class ClientState {
    private String token;

    private String uid;

    private String nonce;

    /**
     * Starts at 0, and the setter accepts any int, including negatives, because nothing here
     * bounds it.
     */
    private int retryCount;

    private String url;

    private String title;

    private String message;

    private String extra;

    /**
     * Status is a plain int with no range check, so an unset status reads as 0.
     */
    private int status;

    /**
     * Every boolean flag reads false until its setter is called.
     */
    private boolean active;

    private boolean visible;

    private boolean secure;

    private boolean locked;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Declared apart from the other flags but behaves the same way: it defaults to false and
     * changes only through setEnabled.
     */
    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
