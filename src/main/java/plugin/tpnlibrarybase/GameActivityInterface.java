/*
 * Abstracts the host game activity for plugins: the Activity and its context, the content view
 * with view add and remove, UI-thread execution and preferences.
 */
package plugin.tpnlibrarybase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

public interface GameActivityInterface {
    public ViewGroup getContentView();
    public Context getAppContext();
    public Activity get();
    public void runOnUiThread(Runnable runnable);
    public SharedPreferences getPreferences(int mode);
    public void addView(View view, int index);
    public void removeView(View view);
}
