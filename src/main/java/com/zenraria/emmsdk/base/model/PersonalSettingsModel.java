/*
 * Groups three PersonalSettings entries (portal, carousel, recommend), each null until assigned.
 * The nested classes are inner, not static, so creating one needs an enclosing
 * PersonalSettingsModel instance, as in outer.new PersonalSettings().
 */
package com.zenraria.emmsdk.base.model;

import java.util.List;

public class PersonalSettingsModel {

    public PersonalSettings portal;
    public PersonalSettings carousel;
    public PersonalSettings recommend;

    public class PersonalSettings {

        public int id;
        public String name;
        public String type;
        public String template;
        public long createtime;
        public long updatetime;
    }

    /**
     * The type of data is chosen per use through T, for example TemplateItem<BannerItemData>.
     */
    public class TemplateItem<T> {
        public T data;
        public int id;
        public String cmpt_class;
        public String imgPath;
    }

    public class BannerItemData {
        public String carouselClass;
        public String url;
        public String title;
        public String appsName;
        public List<String> apps;
    }
}
