/*
 * Turns phone call-state broadcasts into pause requests for MusicPlayerService. Ringing sends
 * pauseAudio true, idle sends false, and off-hook sends nothing. Any exception while reading the
 * broadcast or starting the service is caught and logged.
 */
package com.renmebex.aerobics_music_demo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerService;

public final class PhoneStateReceiver extends BroadcastReceiver {
    private static String logTag = "PhoneStateReceiver";
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            // These defaults cover a missing or unrecognised state: the service is still notified,
            // with pauseAudio false, the same as idle.
            boolean  shouldNotify = true;
            boolean pauseAudio = false;
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
                pauseAudio = true;
            } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                // Off-hook sends nothing, so the pause from the earlier ringing broadcast stays in
                // effect for the call.
                shouldNotify = false;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                // Idle: the service is notified with pauseAudio false
            }
            if (shouldNotify) {
                Intent pauseMusic = new Intent(context, MusicPlayerService.class);
                pauseMusic.putExtra("pauseAudio", pauseAudio);
                pauseMusic.putExtra("calledFrom", logTag);
                context.startService(pauseMusic);
            }
        } catch (Exception e) {
            Log.d(logTag, "" + e.getMessage());
        }
    }
}
