/*
 * Plain holder with two public text fields that start empty, plus a token and a payload that start
 * null and are read and written through accessors.
 */
package app.emm;

public class StringHolder {
    public String label="";
    public String detail="";
    private String token;
    private String payload;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

}
