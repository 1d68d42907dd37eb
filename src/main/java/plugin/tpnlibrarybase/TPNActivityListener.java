/*
 * Receives the game activity's lifecycle events and activity results, as TPNEnvironment relays
 * them to each registered listener.
 */
package plugin.tpnlibrarybase;

import android.content.Intent;

public interface TPNActivityListener {
    public void onCreate();
    public void onStart();
    public void onResume();
    public void onPause();
    public void onStop();
    public void onDestroy();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
