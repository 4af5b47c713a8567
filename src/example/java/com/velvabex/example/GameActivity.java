/*
 * A minimal game activity whose content is an empty FrameLayout; each lifecycle callback it
 * overrides runs the framework step first and then passes the same arguments to GameEngineHelper,
 * except back-press, which goes only to the helper.
 */
package com.velvabex.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.velvabex.gameenginehelper.GameEngineHelper;

/**
 * The game's activity: its content is the engine's view (here an empty one), and it forwards its
 * lifecycle to GameEngineHelper.
 */
public class GameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Called after setContentView, so the listener receives an activity whose content view is
        // already set; this call also records the activity in the helper.
        GameEngineHelper.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameEngineHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameEngineHelper.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back never finishes the activity here; what back
        // does is left to the helper's listener, and with no listener set nothing happens.
        GameEngineHelper.onBackPressed(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GameEngineHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
