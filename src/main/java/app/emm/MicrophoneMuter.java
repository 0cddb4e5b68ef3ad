/*
 * Static helpers for muting the microphone. muteMicrophone first calls the hidden
 * AudioSystem.muteMicrophone method through reflection. When that returns 0 or cannot be called,
 * it falls back to AudioManager: it sets the mute flag directly, then sets it again while the
 * audio mode is briefly switched to communication. sendMicCommand starts AudioRecordMonitorService
 * with command 1 (keep muted) for muted and 0 (stop and unmute) for unmuted.
 */
package app.emm;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.zenraria.emmsdk.business.EmmCore;
import com.zenraria.emmsdk.consts.NsLog;
import com.zenraria.emmsdk.service.AudioRecordMonitorService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MicrophoneMuter {
    private static final String TAG = "ce";

    public MicrophoneMuter() {
    }

    /**
     * @param context 上下文
     * @param disable 是否关闭
     */
    public static void disableAudioRecord(Context context, boolean disable) {
        NsLog.d(TAG, "[MICMute] disableAudioRecord: disable = " + disable);
        AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // getSystemService can return null; in that case nothing is changed.
        if (audiomanage != null) {
            audiomanage.setMicrophoneMute(disable);
        }
    }

    public static void setMicMuted(Context context, boolean on) {
        NsLog.d(TAG, "[MICMute] setMicMuted:" + on);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The mode is switched to communication only around the mute change, and the saved mode is
        // put back afterwards.
        int oldmode = am.getMode();
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The mute flag is written only when it differs from the requested state.
        if (am.isMicrophoneMute() != on) {
            am.setMicrophoneMute(on);
        }
        am.setMode(oldmode);
    }


    public static int muteAudioSystem(boolean muted) {
        int audio_status;

        try {
            // Reflection reaches a platform class that is not public API; each listed lookup or
            // invoke failure is printed and the method returns 0.
            Class aSystem = Class.forName("android.media.AudioSystem");
            Method muteMic = aSystem.getMethod("muteMicrophone", new Class[]{Boolean.TYPE});
            if (muteMic == null) {
                return 0;
            } else {
                // The class object is passed as the receiver, which reflection ignores for a
                // static method; the Integer result becomes the returned status.
                audio_status = ((Integer) muteMic.invoke(aSystem, new Object[]{Boolean.valueOf(muted)})).intValue();
                NsLog.i(TAG, "[MICMute] audio_status = " + audio_status);
                return audio_status;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static void muteMicrophone(Context context, boolean muted) {
        // A status of 0, whether returned or caused by a failure, triggers both AudioManager
        // fallbacks; any other status skips them.
        if (muteAudioSystem(muted) == 0) {
            MicrophoneMuter.disableAudioRecord(context, muted);
            MicrophoneMuter.setMicMuted(context, muted);
        }
    }

    public static void sendMicCommand(boolean muted) {
        Intent serviceIntent = new Intent(EmmCore.getContext(), AudioRecordMonitorService.class);
        if (muted){
            serviceIntent.putExtra("command", 1);
        }else {
            serviceIntent.putExtra("command", 0);
        }
        EmmCore.getContext().startService(serviceIntent);

    }
}
