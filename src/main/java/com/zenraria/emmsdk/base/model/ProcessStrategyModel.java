/*
 * Tracks one action step tied to a violation: which strategy and action, a delay, a value, a
 * planned execution time and a status drawn from the STATUS_* constants. It is built from a pushed
 * PushViolationModel.ProcessStrategy, whose numeric strings are parsed to ints, and its status
 * starts at STATUS_NOT_PROCESS. It can travel through a Parcel or through Java serialization.
 * compareTo orders instances by process_strategy_id, so sorting a list lines the steps up by
 * strategy id. The Parcel constructor and writeToParcel must list the fields in the same order, or
 * every later field is read into the wrong slot.
 */
package com.zenraria.emmsdk.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ProcessStrategyModel implements Parcelable, Serializable, Comparable<ProcessStrategyModel> {
    private static final long serialVersionUID = 1L;

    /**
     * Status values run from 1 to 5; a default-constructed instance has process_status 0, which
     * matches none of them until set.
     */
    public static final int STATUS_NOT_PROCESS = 1;
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_PROCESSED = 3;
    public static final int STATUS_CANCEL_PROCESS = 4;
    public static final int STATUS_ROLLED_BACK = 5;
    private int id;
    private int violation_id;
    private int process_strategy_id;
    private int process_action_id;
    private int process_delay_time;
    private String process_value;
    private int process_status; // one of the STATUS_* constants
    private long process_plan_exe_time;
    private String lockScreenPwd;

    public ProcessStrategyModel() {
    }

    /**
     * processStrategy must be non-null. The action and delay ids stay 0 when their source string
     * is null or empty, and a non-numeric value such as "abc" makes Integer.parseInt throw
     * NumberFormatException, so no object is returned. For example, processDelayTime "30" gives
     * process_delay_time 30, while "" leaves it at 0.
     */
    public ProcessStrategyModel(int violationId, int processStrategyId, PushViolationModel.ProcessStrategy processStrategy) {
        this.violation_id = violationId;
        this.process_strategy_id = processStrategyId;
        if (!TextUtils.isEmpty(processStrategy.processActionId)) {
            this.process_action_id = Integer.parseInt(processStrategy.processActionId);
        }
        if (!TextUtils.isEmpty(processStrategy.processDelayTime)) {
            this.process_delay_time = Integer.parseInt(processStrategy.processDelayTime);
        }
        this.process_value = processStrategy.processValue;
        // A freshly built step always starts unprocessed with plan time 0; id stays 0 because this
        // constructor never sets it.
        this.process_status = STATUS_NOT_PROCESS;
        this.process_plan_exe_time = 0L;
        this.lockScreenPwd = processStrategy.lockScreenPwd;
    }

    /**
     * Used to deserialize the contents of the parcelable
     *
     * @param in the element being deserialized from a parcelable
     */
    private ProcessStrategyModel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: five ints, a string, an int, a long,
        // then lockScreenPwd.
        this.id = in.readInt();
        this.violation_id = in.readInt();
        this.process_strategy_id = in.readInt();
        this.process_action_id = in.readInt();
        this.process_delay_time = in.readInt();
        this.process_value = in.readString();
        this.process_status = in.readInt();
        this.process_plan_exe_time = in.readLong();
        this.lockScreenPwd = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int compareTo(@NonNull ProcessStrategyModel other) {
        // Returns a negative, zero or positive value by strategy id; for example, ids 3 and 5 give
        // 3 - 5 = -2, so the first sorts ahead.
        return this.process_strategy_id - other.process_strategy_id;
    }

    public int getViolation_id() {
        return violation_id;
    }

    public void setViolation_id(int violation_id) {
        this.violation_id = violation_id;
    }

    public int getProcess_strategy_id() {
        return process_strategy_id;
    }

    public void setProcess_strategy_id(int process_strategy_id) {
        this.process_strategy_id = process_strategy_id;
    }

    public int getProcess_action_id() {
        return process_action_id;
    }

    public void setProcess_action_id(int process_action_id) {
        this.process_action_id = process_action_id;
    }

    public int getProcess_delay_time() {
        return process_delay_time;
    }

    public void setProcess_delay_time(int process_delay_time) {
        this.process_delay_time = process_delay_time;
    }

    public String getProcess_value() {
        return process_value;
    }

    public void setProcess_value(String process_value) {
        this.process_value = process_value;
    }

    public int getProcess_status() {
        return process_status;
    }

    public void setProcess_status(int process_status) {
        this.process_status = process_status;
    }

    public long getProcess_plan_exe_time() {
        return process_plan_exe_time;
    }

    public void setProcess_plan_exe_time(long process_plan_exe_time) {
        this.process_plan_exe_time = process_plan_exe_time;
    }

    public String getLockScreenPwd() {
        return lockScreenPwd;
    }

    public void setLockScreenPwd(String lockScreenPwd) {
        this.lockScreenPwd = lockScreenPwd;
    }

    @Override
    public String toString() {
        // lockScreenPwd and process_plan_exe_time are not included in this text.
        return "ProcessStrategyModel [id=" + id + ", violation_id=" + violation_id + ", process_strategy_id="
                + process_strategy_id + ", process_action_id=" + process_action_id + ", process_delay_time="
                + process_delay_time + ", process_value=" + process_value + ", process_status=" + process_status
                + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel
     *
     * @param dest  The Parcel in which the object should be written
     * @param flags Any additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.violation_id);
        dest.writeInt(this.process_strategy_id);
        dest.writeInt(this.process_action_id);
        dest.writeInt(this.process_delay_time);
        dest.writeString(this.process_value);
        dest.writeInt(this.process_status);
        dest.writeLong(this.process_plan_exe_time);
        dest.writeString(this.lockScreenPwd);
    }

    /**
     * Android uses this field to rebuild instances; createFromParcel delegates to the private
     * Parcel constructor, its only caller in this class.
     */
    public static final Parcelable.Creator<ProcessStrategyModel> CREATOR = new Parcelable.Creator<ProcessStrategyModel>() {
        @Override
        public ProcessStrategyModel createFromParcel(Parcel source) {
            return new ProcessStrategyModel(source);
        }

        @Override
        public ProcessStrategyModel[] newArray(int size) {
            return new ProcessStrategyModel[size];
        }
    };
}
