/*
 * Holds one compliance rule entry for a device: ids for a violation, its condition and its process
 * strategy, a condition value, a list string, and a status that is one of the three STATUS
 * constants. An entry can be built empty, from a PushViolationModel whose numeric fields arrive as
 * strings, or from a Parcel. writeToParcel and the private Parcel constructor must handle the
 * eight fields in the same order. Java serialization also applies through Serializable. compareTo
 * orders entries by violation_id, so a sorted collection lists them by violation.
 */
package com.zenraria.emmsdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ViolationModel implements Parcelable, Serializable, Comparable<ViolationModel> {
    /**
     * Fixed serialization version; if it changes, instances serialized with the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4531485504060802072L;
    /**
     * The PushViolationModel constructor never sets this, so it stays 0 until setId is called or a
     * Parcel supplies it.
     */
    private int id;
    private int violation_id;
    private int condition_type;
    private int condition_id;
    private String condition_value;
    private int process_strategy_id;
    private String blackAndWhiteList;
    /**
     * The default 0 equals STATUS_NOT_PROCESS, so a new entry starts as not processed.
     */
    private int violation_status;
    public final static int STATUS_NOT_PROCESS = 0;
    public final static int STATUS_COMPLIANT = 1;
    /**
     * STATUS_VIOLATED is negative, which keeps it apart from both the unset default 0 and
     * compliant 1.
     */
    public final static int STATUS_VIOLATED = -1;

    public ViolationModel() {
    }

    /**
     * Converts the push payload's string ids with Integer.parseInt. A null or empty string, since
     * TextUtils.isEmpty treats both alike, leaves the matching int at 0. A non-numeric value such
     * as "12a" makes parseInt throw NumberFormatException, so construction fails. For example,
     * violationId "7" gives violation_id 7. The model argument itself must not be null.
     */
    public ViolationModel(PushViolationModel model) {
        if (!TextUtils.isEmpty(model.violationId)) {
            this.violation_id = Integer.parseInt(model.violationId);
        }

        if (!TextUtils.isEmpty(model.conditionType)) {
            this.condition_type = Integer.parseInt(model.conditionType);
        }

        if (!TextUtils.isEmpty(model.conditionId)) {
            this.condition_id = Integer.parseInt(model.conditionId);
        }

        if (!TextUtils.isEmpty(model.processStrategyId)) {
            this.process_strategy_id = Integer.parseInt(model.processStrategyId);
        }

        // The two strings are copied as references without any check, so a null value stays null.
        this.condition_value = model.conditionValue;
        this.blackAndWhiteList = model.blackandwhiteList;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Reads in exactly the order writeToParcel wrote: four ints, a string, an int, a string, an
     * int. Reordering either side alone would shift every later value into the wrong field.
     */
    private ViolationModel(Parcel in) {
        id = in.readInt();
        violation_id = in.readInt();
        condition_type = in.readInt();
        condition_id = in.readInt();
        condition_value = in.readString();
        process_strategy_id = in.readInt();
        blackAndWhiteList = in.readString();
        violation_status = in.readInt();
    }

    public String getBlackAndWhiteList() {
        return blackAndWhiteList;
    }

    public void setBlackAndWhiteList(String blackAndWhiteList) {
        this.blackAndWhiteList = blackAndWhiteList;
    }

    public int getViolation_status() {
        return violation_status;
    }

    public void setViolation_status(int violation_status) {
        this.violation_status = violation_status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return the violation_id
     */
    public int getViolation_id() {
        return violation_id;
    }

    /**
     * @param violation_id the violation_id to set
     */
    public void setViolation_id(int violation_id) {
        this.violation_id = violation_id;
    }

    /**
     * @return the condition_type
     */
    public int getCondition_type() {
        return condition_type;
    }

    /**
     * @param condition_type the condition_type to set
     */
    public void setCondition_type(int condition_type) {
        this.condition_type = condition_type;
    }

    /**
     * @return the condition_id
     */
    public int getCondition_id() {
        return condition_id;
    }

    /**
     * @param condition_id the condition_id to set
     */
    public void setCondition_id(int condition_id) {
        this.condition_id = condition_id;
    }

    /**
     * @return the condition_value
     */
    public String getCondition_value() {
        return condition_value;
    }

    /**
     * @param condition_value the condition_value to set
     */
    public void setCondition_value(String condition_value) {
        this.condition_value = condition_value;
    }

    /**
     * @return the processstrategy_id
     */
    public int getProcessstrategy_id() {
        return process_strategy_id;
    }

    /**
     * @param processstrategy_id the processstrategy_id to set
     */
    public void setProcessstrategy_id(int processstrategy_id) {
        this.process_strategy_id = processstrategy_id;
    }

    @Override
    public int compareTo(@NonNull ViolationModel violationModel) {
        // Subtracts violation_ids to give a negative, zero or positive result. For example, 3
        // against 8 gives -5, so the entry with 3 sorts first. Entries with equal violation_id
        // compare as 0 even when their other fields differ.
        return this.violation_id - violationModel.violation_id;
    }

    @Override
    public String toString() {
        return "ViolationModel [id=" + id + ", violation_id=" + violation_id + ", condition_type="
                + condition_type + ", condition_id=" + condition_id + ", condition_value="
                + condition_value + ", blackAndWhiteList" + blackAndWhiteList
                + ", processstrategy_id=" + process_strategy_id + "]";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeInt(violation_id);
        out.writeInt(condition_type);
        out.writeInt(condition_id);
        out.writeString(condition_value);
        out.writeInt(process_strategy_id);
        out.writeString(blackAndWhiteList);
        out.writeInt(violation_status);
    }

    /**
     * Android uses this to rebuild instances through the private Parcel constructor and to
     * allocate arrays of the requested size.
     */
    public static final Parcelable.Creator<ViolationModel> CREATOR =
            new Parcelable.Creator<ViolationModel>() {
                @Override
                public ViolationModel createFromParcel(Parcel in) {
                    return new ViolationModel(in);
                }

                @Override
                public ViolationModel[] newArray(int size) {
                    return new ViolationModel[size];
                }
            };
}
