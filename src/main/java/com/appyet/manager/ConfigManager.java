/*
 * Loads the settings file once, in the constructor, into a single Metadata object. getMetadata
 * hands out that same object, so a field changed on it is what every later reader sees; the tests
 * change ForumUrl this way.
 */
package com.appyet.manager;

import android.content.Context;
import android.graphics.Color;

import com.college.football.news.app.R;

import app.core.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's settings, read once from res/raw/settings.properties.
 */
public class ConfigManager {
    public static class Metadata {
        public boolean DarkTheme;
        public int ActionBarBgColor;
        public long ForumModuleId;
        public String ForumUrl;
    }

    private final Metadata metadata = new Metadata();

    public ConfigManager(Context context) {
        Properties settings = new Properties();
        try (InputStream in = context.getResources().openRawResource(R.raw.settings)) {
            settings.load(in);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
        metadata.DarkTheme = Boolean.parseBoolean(settings.getProperty("DarkTheme"));
        metadata.ActionBarBgColor = Color.parseColor(settings.getProperty("ActionBarBgColor"));
        metadata.ForumModuleId = Long.parseLong(settings.getProperty("ForumModuleId"));
        metadata.ForumUrl = settings.getProperty("ForumUrl");
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public boolean isDarkTheme() {
        return metadata.DarkTheme;
    }
}
