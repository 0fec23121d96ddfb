/*
 * Creates the shared managers once when the process starts. ForumManager is built after
 * ConfigManager because it reads ForumUrl from it on every request. Fresco is initialised before
 * either of them.
 */
package com.appyet.context;

import android.app.Application;

import com.appyet.manager.ConfigManager;
import com.appyet.manager.ForumManager;
import com.appyet.manager.PreferencesManager;
import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app: holds the managers that every screen reaches through getApplicationContext().
 */
public class ApplicationContext extends Application {
    public ConfigManager configManager;
    public PreferencesManager preferences;
    public ForumManager forumManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        configManager = new ConfigManager(this);
        preferences = new PreferencesManager(this);
        forumManager = new ForumManager(configManager);
    }
}
