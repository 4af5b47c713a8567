package com.velvabex.example;

import android.app.Application;

import com.velvabex.gamelauncher.KApplication;

/**
 * The game app's Application: starts the launcher once per process.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Called after super, so the Application is set up before the launcher uses it.
        KApplication.onCreate(this, KApplication.EngineType.CocosCreator2, true);
    }
}
