/*
 * Forwards each lifecycle callback, activity result and permission result to TPNEnvironment after
 * the Activity's own handler, and hosts added views in one FrameLayout content view.
 */
package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import br.com.tapps.tpnlibrary.TPNEnvironment;
import plugin.tpnlibrarybase.GameActivityInterface;

/**
 * Stand-in for the game engine's activity: the current activity of
 * TPNEnvironment, around a FrameLayout content view, handing its lifecycle
 * and results to TPNEnvironment.
 */
public class GameActivity extends Activity implements GameActivityInterface {

    private FrameLayout contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = new FrameLayout(this);
        setContentView(contentView);
        TPNEnvironment.setCurrentActivity(this);
        TPNEnvironment.onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TPNEnvironment.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TPNEnvironment.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TPNEnvironment.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TPNEnvironment.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TPNEnvironment.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TPNEnvironment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TPNEnvironment.notifyPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public ViewGroup getContentView() {
        return contentView;
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public Activity get() {
        return this;
    }

    @Override
    public void addView(View view, int index) {
        contentView.addView(view, index);
    }

    @Override
    public void removeView(View view) {
        contentView.removeView(view);
    }
}
