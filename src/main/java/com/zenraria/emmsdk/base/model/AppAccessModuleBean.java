/*
 * Holds one access-limit rule: a threat name, whether it is checked, a list of handling actions,
 * and a parameter holder that carries a version string.
 */
package com.zenraria.emmsdk.base.model;

import java.util.ArrayList;
import java.util.List;

public class AppAccessModuleBean {

    public String threatName;
    public boolean check;
    public List<String> handle = new ArrayList<>();
    public LimitParam params = new LimitParam();


    @Override
    public String toString() {
        return "limit {" +
                ", threatName = " + threatName +
                ", check = " + check +
                ", handle = " + handle.toString() +
                ", params = " + params.toString() +
                '}';
    }

    /**
     * This is a non-static inner class, so each instance belongs to an outer bean, and the params
     * initializer supplies that outer instance.
     */
    public class LimitParam {
        public String version;

        @Override
        public String toString() {
            return "LimitParam { version = " + version + '}';
        }
    }
}
