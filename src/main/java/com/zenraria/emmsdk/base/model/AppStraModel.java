/*
 * Serializable policy record with a row id, number, name and type. It can be built from a pushed
 * PushApsModel and sorts by row id.
 */
package com.zenraria.emmsdk.base.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * The Monitoring Policy Model.
 *
 */
public class AppStraModel implements Serializable, Comparable<AppStraModel> {

        private static final long serialVersionUID = 1L;

        private int id;
        private int stra_no;
        private String stra_name;
        private int stra_type;

        public AppStraModel() {
        }

        /**
         * Fills only stra_no and stra_type by parsing the app-list id and type strings. An empty
         * or null string leaves that field at 0, and the name and row id stay unset.
         */
        public AppStraModel(PushApsModel apsModel) {

                if (!TextUtils.isEmpty(apsModel.getAppListId())) {
                        // Integer.parseInt throws NumberFormatException for non-numeric text such
                        // as "1a", and nothing here catches it.
                        this.stra_no = Integer.parseInt(apsModel.getAppListId());
                }

                if (!TextUtils.isEmpty(apsModel.getAppListType())) {
                        this.stra_type = Integer.parseInt(apsModel.getAppListType());
                }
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

        public int getStra_type() {
                return stra_type;
        }

        public void setStra_type(int stra_type) {
                this.stra_type = stra_type;
        }

        public int getStra_no() {
                return stra_no;
        }

        public void setStra_no(int stra_no) {
                this.stra_no = stra_no;
        }

        public String getStra_name() {
                return stra_name;
        }

        public void setStra_name(String stra_name) {
                this.stra_name = stra_name;
        }

        /**
         * Returns the difference of row ids, so a smaller id sorts first. Example: ids 3 and 7
         * give -4.
         */
        @Override
        public int compareTo(@NonNull AppStraModel another) {
                return id - another.id;
        }

        @Override
        public String toString() {
                return "AppStraModel [id=" + id + ", stra_no=" + stra_no + ", stra_name=" + stra_name + ", stra_type="
                                + stra_type + "]";
        }

}
