/*
 * A public-field holder for a sensitive-word list with flow number, type, global flag and body
 * digest; content starts as an empty list.
 */
package com.zenraria.emmsdk.base.model;

import java.util.ArrayList;
import java.util.List;

public class SensitiveWordsModel {

    public String flowNum;
    public String type;
    public List<String> content=new ArrayList<>();
    public String isGlobalPolicy;
    public String bodyMD5;

    @Override
    public String toString() {
        // Prints content through List.toString, so the words appear as [a, b].
        return "SensitiveWordsModel{" +
                "flowNum='" + flowNum + '\'' +
                ", type='" + type + '\'' +
                ", content=" + content +
                ", isGlobalPolicy='" + isGlobalPolicy + '\'' +
                ", bodyMD5='" + bodyMD5 + '\'' +
                '}';
    }
}
