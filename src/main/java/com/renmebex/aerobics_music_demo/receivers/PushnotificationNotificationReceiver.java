/*
 * Handles Parse push messages. On arrival it lets the Parse base class do its default handling,
 * then parses the JSON payload to log it and its "alert" text. When the user opens the
 * notification it launches the app's launch activity, carrying the push extras plus a
 * "PushReceive" flag.
 */
package com.renmebex.aerobics_music_demo.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class PushnotificationNotificationReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        // Calling super first keeps the library's default push handling; the parsing below only
        // feeds the log lines.
        super.onPushReceive(context, intent);
        String messageJson  = intent.getExtras().getString("com.parse.Data");
        String message = null;
        try {
            JSONObject jsonObject = new JSONObject(messageJson);
            message = jsonObject.getString("alert");
            Log.d(PushnotificationNotificationReceiver.class.getSimpleName(), ""+ messageJson);
            Log.d(PushnotificationNotificationReceiver.class.getSimpleName(), ""+ message);
        } catch (JSONException e) {
            // Malformed JSON or a payload without an "alert" key ends up here, before either log
            // line runs.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        Log.d("MyPushReceiver", "Acivity is open from onPushOpen method");

        // Open the app's launch activity with the push data attached
        Intent startActivityIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

        startActivityIntent.putExtras(intent.getExtras());
        startActivityIntent.putExtra("PushReceive", true);
        context.startActivity(startActivityIntent);
    }
}
