/*
 * Reacts to wired-headset plug broadcasts. When the headset is removed it starts
 * MusicPlayerService with a pause request tagged with this receiver's log tag; plug-in and unknown
 * states are only logged.
 */
package com.renmebex.aerobics_music_demo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renmebex.aerobics_music_demo.musicplayer.MusicPlayerService;

public final class HeadsetPlugReceiver extends BroadcastReceiver {
    private static String logTag = "HeadPhoneIntentReceive";

    @Override
    public final void onReceive(Context ctx, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
            // -1 is the fallback when the broadcast carries no "state" extra, so that case falls
            // to the default branch.
            int state = intent.getIntExtra("state", -1);
            switch (state) {
                // 0 means unplugged, and only this case reaches the service.
                case 0:
                    Log.d(logTag, "Headset is unplugged");
                    Intent pauseMusic = new Intent(ctx, MusicPlayerService.class);
                    pauseMusic.putExtra("pauseAudio", true);
                    pauseMusic.putExtra("calledFrom", logTag);
                    ctx.startService(pauseMusic);
                    break;
                case 1:
                    Log.d(logTag, "Headset is plugged");
                    break;
                default:
                    Log.d(logTag, "I have no idea what the headset state is");
            }
        }
    }
}
