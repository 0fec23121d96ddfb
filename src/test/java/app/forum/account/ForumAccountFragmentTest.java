package app.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;

import com.appyet.activity.MainActivity;
import com.appyet.activity.forum.ForumConversationActivity;
import com.appyet.activity.forum.ForumMessageActivity;
import com.appyet.activity.forum.ForumPeopleActivity;
import com.appyet.activity.forum.ForumProfileActivity;
import com.appyet.activity.forum.ForumSearchActivity;
import com.appyet.activity.forum.ForumSignInActivity;
import com.appyet.activity.forum.ForumSignUpActivity;
import com.appyet.activity.forum.ForumStatisticsActivity;
import com.appyet.context.ApplicationContext;
import com.college.football.news.app.R;

import app.core.data.forum.ForumUserSession;
import app.core.helper.BackgroundTask;
import forum.ForumServer;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {
    ForumServer server;
    ApplicationContext app;
    ForumUserSession forum;

    @Before
    public void startForum() throws Exception {
        server = new ForumServer();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.configManager.getMetadata().ForumUrl = server.url();
        forum = app.forumManager.getForum(1);
    }

    @After
    public void stopForum() {
        server.stop();
    }

    /** Starts MainActivity and waits for its account screen to load. */
    static MainActivity launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Runs what the main thread has queued, waits for the background tasks, then runs their ends. */
    static void settle() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        BackgroundTask.EXECUTOR.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ForumAccountFragment screen(MainActivity main) {
        return (ForumAccountFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The texts that a view shows, in order: a card's title, then its rows. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void tap(CardViewNative card, String label) {
        ViewGroup rows = (ViewGroup) card.getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    void signInAs(String name, String password) {
        app.preferences.saveForumUserName(forum, name);
        app.preferences.saveForumPassword(forum, password);
    }

    static Intent opened(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    @Test
    public void guestSeesSignInAndSignUp() throws Exception {
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(screen(launch()).accountCard));
    }

    @Test
    public void forumCardShowsEnabledPages() throws Exception {
        ForumAccountFragment screen = screen(launch());
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(screen.forumCard));
        assertEquals(View.GONE, screen.forumCard.findViewById(R.id.card_header_ico).getVisibility());
    }

    @Test
    public void signedInUserSeesAccountPages() throws Exception {
        signInAs("ann", "ann-secret");
        ForumAccountFragment screen = screen(launch());
        assertEquals(Arrays.asList("ann", "Messages", "Conversations", "Profile", "Sign out"), texts(screen.accountCard));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void darkSettingGivesDarkLayouts() throws Exception {
        app.configManager.getMetadata().DarkTheme = true;
        ForumAccountFragment screen = screen(launch());
        assertEquals(0xFF303030, ((ColorDrawable) screen.getView().getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) screen.accountCard.findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) screen.accountCard.findViewById(R.id.row_label)).getCurrentTextColor());
    }
}
