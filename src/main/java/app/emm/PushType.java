/*
 * Push event kinds; each carries an integer code, and toString returns that code as text.
 */
package app.emm;

public enum PushType {

    REGISTER(0), STARTUP(2), SHUTDOWN(1), DAY_CHANGE(3);

    private int code;

    PushType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public String toString() {
        return code + "";
    }
}
