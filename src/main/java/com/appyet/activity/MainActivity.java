/*
 * Starts the app: it colours the action bar and reads the forum module id from ConfigManager's
 * settings, then shows a new ForumAccountFragment for that module as the whole content. A sign in
 * or sign up result that comes back here replaces the fragment again, so the account screen loads
 * afresh.
 */
package com.appyet.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.appyet.manager.ConfigManager;

import app.forum.account.ForumAccountFragment;

/**
 * The start: the account screen of the forum module that the settings name.
 */
public class MainActivity extends AppCompatActivity {
    public long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager.Metadata metadata = ((ApplicationContext) getApplication()).configManager.getMetadata();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(metadata.ActionBarBgColor));
        moduleId = metadata.ForumModuleId;
        // On re-creation the fragment manager restores the fragment that already exists, so none
        // is added again.
        if (savedInstanceState == null) {
            reloadModule(false, false, moduleId);
        }
    }

    /**
     * Puts a fresh account screen for the module in place. The two flags are the callers'; this
     * screen always shows a fresh one.
     */
    public void reloadModule(boolean reset, boolean animate, long moduleId) {
        Bundle args = new Bundle();
        args.putLong("ARG_MODULE_ID", moduleId);
        ForumAccountFragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        // Replacing on android.R.id.content drops whichever account fragment was there, so only
        // one is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    /**
     * A sign in (request 3) or sign up (request 7) that succeeded reloads the account screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled result, leaves the screen as it is.
        if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK) {
            reloadModule(true, false, moduleId);
        }
    }
}
