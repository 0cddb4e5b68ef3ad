/*
 * Declares getters for the help, support and license URLs and a callback for a launcher choice.
 */
package com.zenraria.emmsdk.api;

public interface SettingManager {

    interface OnChooseLauncherListener {
        void onChoose();
    }

    String helpUrl();
    String supportUrl();
    String licenseUrl();

}
