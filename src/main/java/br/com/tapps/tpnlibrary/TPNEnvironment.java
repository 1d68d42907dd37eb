/*
 * Relays the game activity's lifecycle calls to every registered TPNActivityListener. Each public
 * static method passes an event name to dispatch, along with the request code, result code and
 * intent for activity results. dispatch then walks the inherited activityListeners list and calls
 * the matching listener method. The list and its iteration flag belong to TPNEnvironmentBase.
 */
package br.com.tapps.tpnlibrary;

import android.content.Intent;

import plugin.tpnlibrarybase.TPNActivityListener;
import plugin.tpnlibrarybase.TPNEnvironmentBase;

/**
 * The environment of the game activity, which hands each lifecycle call to
 * the registered activity listeners.
 */
public class TPNEnvironment extends TPNEnvironmentBase {

    public static void onCreate() {
        // The codes are zero and the intent null for every event except activity results, and only
        // onActivityResult receives them.
        dispatch("onCreate", 0, 0, null);
    }

    public static void onStart() {
        dispatch("onStart", 0, 0, null);
    }

    public static void onResume() {
        dispatch("onResume", 0, 0, null);
    }

    public static void onPause() {
        dispatch("onPause", 0, 0, null);
    }

    public static void onStop() {
        dispatch("onStop", 0, 0, null);
    }

    public static void onDestroy() {
        dispatch("onDestroy", 0, 0, null);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatch("onActivityResult", requestCode, resultCode, data);
    }

    // Listeners that register or unregister during the loop are applied after it
    private static void dispatch(String event, int requestCode, int resultCode, Intent data) {
        iteratingOverActivityListeners(true);
        for (TPNActivityListener listener : activityListeners) {
            switch (event) {
                case "onCreate":
                    listener.onCreate();
                    break;
                case "onStart":
                    listener.onStart();
                    break;
                case "onResume":
                    listener.onResume();
                    break;
                case "onPause":
                    listener.onPause();
                    break;
                case "onStop":
                    listener.onStop();
                    break;
                case "onDestroy":
                    listener.onDestroy();
                    break;
                // Any name other than the six above lands here, so an unrecognised event name
                // becomes an onActivityResult call with the codes passed.
                default:
                    listener.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Clearing the flag lets the base class apply the registrations it held back during the
        // loop.
        iteratingOverActivityListeners(false);
    }
}
