/*
 * Builds the form in code. A tap runs SignInTask, which calls ForumManager.login on the background
 * thread and then, on the main thread, either stores the name and password for this module and
 * finishes, or marks the password field. The stored pair belongs to one module, while the session
 * id itself lives in ForumManager.
 */
package com.appyet.activity.forum;

import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.appyet.context.ApplicationContext;
import com.college.football.news.app.R;

import app.core.data.forum.ForumUserSession;
import app.core.helper.BackgroundTask;
import app.core.util.ErrorLogger;

/**
 * Signs in to the forum of ARG_MODULE_ID. On success the credentials are stored and the result is
 * RESULT_OK; a refused sign in stays on the form and says so.
 */
public class ForumSignInActivity extends AppCompatActivity {
    public ApplicationContext app;
    public ForumUserSession forum;
    public EditText userName;
    public EditText password;
    public Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ApplicationContext) getApplication();
        // A missing extra gives module 0, and getForum still creates a session object for it.
        forum = app.forumManager.getForum(getIntent().getLongExtra("ARG_MODULE_ID", 0));
        userName = new EditText(this);
        userName.setHint(R.string.user_name);
        password = new EditText(this);
        password.setHint(R.string.password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        signIn = new Button(this);
        signIn.setText(R.string.sign_in);
        // Each tap starts a new task, so two quick taps send two logins.
        signIn.setOnClickListener(v -> new SignInTask().execute(userName.getText().toString(), password.getText().toString()));
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(userName);
        form.addView(password);
        form.addView(signIn);
        setContentView(form);
    }

    public class SignInTask extends BackgroundTask<String, Void, Boolean> {
        /**
         * Filled in doInBackground so that onPostExecute stores exactly the pair that was tried,
         * not whatever the fields hold by then.
         */
        public String[] credentials;

        @Override
        public Boolean doInBackground(String... params) {
            credentials = params;
            try {
                return app.forumManager.login(params[0], params[1]);
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean signedIn) {
            if (signedIn) {
                app.preferences.saveForumUserName(forum, credentials[0]);
                app.preferences.saveForumPassword(forum, credentials[1]);
                setResult(RESULT_OK);
                finish();
            } else {
                password.setError(getString(R.string.sign_in_failed));
            }
        }
    }
}
