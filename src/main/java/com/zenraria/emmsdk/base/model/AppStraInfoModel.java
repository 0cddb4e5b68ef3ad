/*
 * Serializable entry that links one app (id, package, name, version) to one policy (its row id,
 * number and type), plus a delApp value. The two-argument constructor builds an entry from a
 * policy and an AppInfo received from the network. Sorting follows the package name.
 */
package com.zenraria.emmsdk.base.model;

import androidx.annotation.NonNull;

import com.zenraria.emmsdk.component.net.response.info.AppInfo;

import java.io.Serializable;

/**
 * Applet monitoring information, matched to a policy.
 *
 */
public class AppStraInfoModel implements Serializable, Comparable<AppStraInfoModel> {

        /**
         * Fixed serial id. Changing it makes previously serialized instances unreadable by this
         * class.
         */
        private static final long serialVersionUID = -4531485504060802072L;

        private int id;
        private int stra_id;
        private int stra_no;
        private int stra_type;
        private int app_id;
        private String pak_name;
        private String app_name;
        private String app_version;
        private int delApp;

        public AppStraInfoModel() {
        }

        /**
         * Copies the policy's row id into stra_id along with its number and type. From the AppInfo
         * it copies id, package, version, name and delApp. The entry's own id stays 0 until set.
         * Both arguments are dereferenced, so neither may be null.
         */
        public AppStraInfoModel(AppStraModel m, AppInfo info){
                this.stra_id = m.getId();
                this.stra_no = m.getStra_no();
                this.stra_type = m.getStra_type();
                this.app_id = info.appId;
                this.pak_name = info.packageName;
                this.app_version = info.version;
                this.app_name = info.appName;
                this.delApp = info.delApp;
        }


        public static long getSerialversionuid() {
                return serialVersionUID;
        }

        public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public int getStra_id() {
                return stra_id;
        }

        public void setStra_id(int stra_id) {
                this.stra_id = stra_id;
        }

        public int getApp_id() {
                return app_id;
        }

        public void setApp_id(int app_id) {
                this.app_id = app_id;
        }

        public String getPak_name() {
                return pak_name;
        }

        public void setPak_name(String pak_name) {
                this.pak_name = pak_name;
        }

        public String getApp_name() {
                return app_name;
        }

        public void setApp_name(String app_name) {
                this.app_name = app_name;
        }

        public String getApp_version() {
                return app_version;
        }

        public void setApp_version(String app_version) {
                this.app_version = app_version;
        }

        public int getStra_no() {
                return stra_no;
        }

        public void setStra_no(int stra_no) {
                this.stra_no = stra_no;
        }

        public int getStra_type() {
                return stra_type;
        }

        public void setStra_type(int stra_type) {
                this.stra_type = stra_type;
        }

        public void setDelApp(int delApp) {
                this.delApp = delApp;
        }

        public int getDelApp() {
                return this.delApp;
        }

        /**
         * Orders by pak_name with String.compareTo, so names must be non-null. Entries for the
         * same package under different policies compare as equal.
         */
        @Override
        public int compareTo(@NonNull AppStraInfoModel another) {
                return pak_name.compareTo(another.pak_name);
        }

}
