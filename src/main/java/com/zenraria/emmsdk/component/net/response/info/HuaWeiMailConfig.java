/*
 * Holds one mail account entry: an id, domain, user, email address, server address and server
 * password, all as strings.
 */
package com.zenraria.emmsdk.component.net.response.info;

public class HuaWeiMailConfig {
        public String id;
        public String easDomain;
        public String easUser;
        public String emailAddress;
        public String serverAddress;
        public String serverPassword;
    @Override
    public String toString() {
        // Prints every field in single quotes, so nulls appear as 'null'.
        return "HuaWeiMailConfig{" +
                "id='" + id + '\'' +
                ", easDomain='" + easDomain + '\'' +
                ", easUser='" + easUser + '\'' +
                ", emailAddress='" + emailAddress + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                ", serverPassword='" + serverPassword + '\'' +
                '}';
    }
}
