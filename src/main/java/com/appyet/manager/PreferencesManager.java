/*
 * Keeps forum credentials in the private "forum" preferences file under keys suffixed with the
 * module id, so module 1 uses user_name_1 and password_1. Reads give null when nothing is stored.
 */
package com.appyet.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.data.forum.ForumUserSession;

/**
 * Stored forum credentials, one pair for each forum module. Saving null removes the value.
 */
public class PreferencesManager {
    private final SharedPreferences preferences;

    public PreferencesManager(Context context) {
        preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
    }

    public void saveForumUserName(ForumUserSession forum, String userName) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value from memory.
        preferences.edit().putString("user_name_" + forum.moduleId, userName).apply();
    }

    public void saveForumPassword(ForumUserSession forum, String password) {
        preferences.edit().putString("password_" + forum.moduleId, password).apply();
    }

    public String getForumUserName(ForumUserSession forum) {
        return preferences.getString("user_name_" + forum.moduleId, null);
    }

    public String getForumPassword(ForumUserSession forum) {
        return preferences.getString("password_" + forum.moduleId, null);
    }
}
