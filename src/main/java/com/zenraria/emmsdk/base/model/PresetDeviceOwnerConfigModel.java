/*
 * Preset device-owner configuration split into two parts: AppConfigBean with four integer switches
 * and RestrictConfigBean with one integer per restriction (GPS, SD, camera, Bluetooth and so on).
 * The outer class only holds the two beans, both null until set, so readers must check for null
 * before calling into them. All values are plain ints that the code here never interprets, and
 * each restriction field reads 0 until its setter is called.
 */
package com.zenraria.emmsdk.base.model;

public class PresetDeviceOwnerConfigModel {

    private AppConfigBean appConfig;
    private RestrictConfigBean restrictConfig;

    public AppConfigBean getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfigBean appConfig) {
        this.appConfig = appConfig;
    }

    public RestrictConfigBean getRestrictConfig() {
        return restrictConfig;
    }

    public void setRestrictConfig(RestrictConfigBean restrictConfig) {
        this.restrictConfig = restrictConfig;
    }

    /**
     * Static nested, so it can be created without an outer instance, for example with new
     * PresetDeviceOwnerConfigModel.AppConfigBean().
     */
    public static class AppConfigBean {
        private int autoRegister;
        /**
         * The only field here with a non-zero start value: it reads 1 until changed, while the
         * other three read 0.
         */
        private int workInNewUser = 1;
        private int removeDeviceOwner;
        /**
         * Like workInNewUser, this field has a getter but no setter in this class, so nothing
         * shown here changes it after construction and it stays 0.
         */
        private int isRegionProject;

        public int getAutoRegister() {
            return autoRegister;
        }

        public void setAutoRegister(int autoRegister) {
            this.autoRegister = autoRegister;
        }

        public int getRemoveDeviceOwner() {
            return removeDeviceOwner;
        }

        public void setRemoveDeviceOwner(int removeDeviceOwner) {
            this.removeDeviceOwner = removeDeviceOwner;
        }

        public int getIsRegionProject() {
            return isRegionProject;
        }

        public int getWorkInNewUser() {
            return workInNewUser;
        }

    }

    /**
     * Static nested bean of eleven int fields, each paired with a plain getter and setter that
     * store and return the value unchanged. Nothing checks the range, so any int, including a
     * negative one, is accepted.
     */
    public static class RestrictConfigBean {

        private int disableGPS;
        private int disableSD;
        private int disableCamera;
        private int disableBluetooth;
        private int disableDateAndTime;
        private int disableUnknowApp;
        private int disableSafeMode;
        private int disableUsbDebug;
        private int disableUsbMTP;
        private int disableResetFactory;
        private int disableAddUser;

        public int getDisableGPS() {
            return disableGPS;
        }

        public void setDisableGPS(int disableGPS) {
            this.disableGPS = disableGPS;
        }

        public int getDisableSD() {
            return disableSD;
        }

        public void setDisableSD(int disableSD) {
            this.disableSD = disableSD;
        }

        public int getDisableCamera() {
            return disableCamera;
        }

        public void setDisableCamera(int disableCamera) {
            this.disableCamera = disableCamera;
        }

        public int getDisableBluetooth() {
            return disableBluetooth;
        }

        public void setDisableBluetooth(int disableBluetooth) {
            this.disableBluetooth = disableBluetooth;
        }

        public int getDisableDateAndTime() {
            return disableDateAndTime;
        }

        public void setDisableDateAndTime(int disableDateAndTime) {
            this.disableDateAndTime = disableDateAndTime;
        }

        public int getDisableUnknowApp() {
            return disableUnknowApp;
        }

        public void setDisableUnknowApp(int disableUnknowApp) {
            this.disableUnknowApp = disableUnknowApp;
        }

        public int getDisableSafeMode() {
            return disableSafeMode;
        }

        public void setDisableSafeMode(int disableSafeMode) {
            this.disableSafeMode = disableSafeMode;
        }

        public int getDisableUsbDebug() {
            return disableUsbDebug;
        }

        public void setDisableUsbDebug(int disableUsbDebug) {
            this.disableUsbDebug = disableUsbDebug;
        }

        public int getDisableUsbMTP() {
            return disableUsbMTP;
        }

        public void setDisableUsbMTP(int disableUsbMTP) {
            this.disableUsbMTP = disableUsbMTP;
        }

        public int getDisableResetFactory() {
            return disableResetFactory;
        }

        public void setDisableResetFactory(int disableResetFactory) {
            this.disableResetFactory = disableResetFactory;
        }

        public int getDisableAddUser() {
            return disableAddUser;
        }

        public void setDisableAddUser(int disableAddUser) {
            this.disableAddUser = disableAddUser;
        }
    }
}
