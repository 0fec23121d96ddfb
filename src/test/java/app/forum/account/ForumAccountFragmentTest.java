/*
 * Drives MainActivity and its account fragment under Robolectric against a ForumServer started for
 * each test, with ForumUrl pointed at it. Credentials placed in preferences beforehand stand for a
 * signed-in user. Each test launches the activity and lets background work finish with settle. It
 * then reads the cards as lists of texts, or taps their rows and checks which screens were started
 * and with which extras.
 */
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
import org.robolectric.shadows.ShadowToast;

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
        // Set before any activity launches, since ForumManager reads ForumUrl on every request.
        app.configManager.getMetadata().ForumUrl = server.url();
        // Module 1 is the module whose id the assertions below expect on every started screen.
        forum = app.forumManager.getForum(1);
    }

    @After
    public void stopForum() {
        server.stop();
    }

    /** Starts MainActivity and waits for its account screen to load. */
    static MainActivity launch() throws Exception {
        // setup takes the activity through create, start and resume before settle waits for its
        // loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Runs what the main thread has queued, waits for the background tasks, then runs their ends. */
    static void settle() throws Exception {
        // The first idle runs work posted to the main thread, such as a task's execute. Waiting on
        // an empty task works because EXECUTOR runs tasks in order on one thread, so every earlier
        // doInBackground is done by then. The last idle runs their onPostExecute. A task started
        // during that last idle is not waited for.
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
        // Empty texts are skipped, so blank views never appear in the compared lists. The walk
        // goes depth first, in child order.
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
        // Takes the card's second child as the row container. Every row whose texts include the
        // label is clicked, and nothing is clicked when no row matches.
        ViewGroup rows = (ViewGroup) card.getChildAt(1);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).performClick();
            }
        }
    }

    /**
     * Only stores credentials; a screen launched after this call is the one that shows the user.
     */
    void signInAs(String name, String password) {
        app.preferences.saveForumUserName(forum, name);
        app.preferences.saveForumPassword(forum, password);
    }

    static Intent opened(Class<?> screen, Intent intent) {
        // Checks the target class, and that the module id extra is 1, the module from getForum(1).
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    @Test
    public void guestSeesSignInAndSignUp() throws Exception {
        // With no stored credentials the account card shows its title and the two guest rows only.
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(screen(launch()).accountCard));
    }

    @Test
    public void forumCardShowsEnabledPages() throws Exception {
        ForumAccountFragment screen = screen(launch());
        // With this server only People and Statistics appear, and the header icon view is gone.
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(screen.forumCard));
        assertEquals(View.GONE, screen.forumCard.findViewById(R.id.card_header_ico).getVisibility());
    }

    @Test
    public void signedInUserSeesAccountPages() throws Exception {
        signInAs("ann", "ann-secret");
        ForumAccountFragment screen = screen(launch());
        // Signed in, the card's first text becomes the user name, and the progress view is gone
        // once loading ends.
        assertEquals(Arrays.asList("ann", "Messages", "Conversations", "Profile", "Sign out"), texts(screen.accountCard));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void darkSettingGivesDarkLayouts() throws Exception {
        app.configManager.getMetadata().DarkTheme = true;
        ForumAccountFragment screen = screen(launch());
        // With DarkTheme set, the screen background, the card title and the row text all take the
        // dark layout's colours.
        assertEquals(0xFF303030, ((ColorDrawable) screen.getView().getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) screen.accountCard.findViewById(R.id.card_header_title)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) screen.accountCard.findViewById(R.id.row_label)).getCurrentTextColor());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        MainActivity main = launch();
        ForumAccountFragment screen = screen(main);
        tap(screen.accountCard, "Sign in");
        // The activity starts Sign in and Sign up for a result, with codes 3 and 7, the codes
        // MainActivity.onActivityResult reloads on. The other rows start through the application
        // context, so they are read from shadowOf(app).
        assertEquals(3, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        opened(ForumSignInActivity.class, shadowOf(main).getNextStartedActivity());
        tap(screen.accountCard, "Sign up");
        assertEquals(7, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        opened(ForumSignUpActivity.class, shadowOf(main).getNextStartedActivity());
        tap(screen.forumCard, "People");
        opened(ForumPeopleActivity.class, shadowOf(app).getNextStartedActivity());
        tap(screen.forumCard, "Statistics");
        opened(ForumStatisticsActivity.class, shadowOf(app).getNextStartedActivity());

        signInAs("ann", "ann-secret");
        // A second launch, after storing credentials, gives a signed-in screen with the account
        // rows.
        screen = screen(launch());
        tap(screen.accountCard, "Messages");
        opened(ForumMessageActivity.class, shadowOf(app).getNextStartedActivity());
        tap(screen.accountCard, "Conversations");
        opened(ForumConversationActivity.class, shadowOf(app).getNextStartedActivity());
        tap(screen.accountCard, "Profile");
        Intent profile = opened(ForumProfileActivity.class, shadowOf(app).getNextStartedActivity());
        // The profile intent carries the signed-in user's name and the id the server gave for that
        // user.
        assertEquals("ann", profile.getStringExtra("ARG_USER_NAME"));
        assertEquals("17", profile.getStringExtra("ARG_USER_ID"));
    }

    @Test
    public void signInFormStoresCredentialsAndReloads() throws Exception {
        MainActivity main = launch();
        tap(screen(main).accountCard, "Sign in");
        Intent request = shadowOf(main).getNextStartedActivity();
        ForumSignInActivity form = Robolectric.buildActivity(ForumSignInActivity.class, request).setup().get();
        form.userName.setText("ann");
        // A wrong password keeps the form open, flags the password field and stores nothing.
        form.password.setText("wrong");
        form.signIn.performClick();
        settle();
        assertFalse(form.isFinishing());
        assertNotNull(form.password.getError());
        assertNull(app.preferences.getForumUserName(forum));

        form.password.setText("ann-secret");
        form.signIn.performClick();
        settle();
        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("ann-secret", app.preferences.getForumPassword(forum));
        // Hands request code 3 and RESULT_OK back to MainActivity, which replaces the account
        // screen, and the new one loads the stored user.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        settle();
        assertEquals("ann", texts(screen(main).accountCard).get(0));
    }

    @Test
    public void signOutAsksThenEndsTheSession() throws Exception {
        signInAs("ann", "ann-secret");
        MainActivity main = launch();
        // Sign out opens a confirmation dialog; its negative button keeps the user on screen and
        // the one server session alive.
        tap(screen(main).accountCard, "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("ann", texts(screen(main).accountCard).get(0));
        assertEquals(1, server.sessions.size());

        // Confirming ends the server session, shows the guest rows again and removes both stored
        // credentials.
        tap(screen(main).accountCard, "Sign out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), texts(screen(main).accountCard));
        assertTrue(server.sessions.isEmpty());
        assertNull(app.preferences.getForumUserName(forum));
        assertNull(app.preferences.getForumPassword(forum));
    }

    @Test
    public void refreshLoadsOnceTheForumIsBack() throws Exception {
        signInAs("ann", "ann-secret");
        // With the server stopped the load fails: both cards are hidden and a toast reports the
        // failure.
        server.stop();
        MainActivity main = launch();
        assertEquals(View.GONE, screen(main).accountCard.getVisibility());
        assertEquals(View.GONE, screen(main).forumCard.getVisibility());
        assertEquals("Could not load the forum", ShadowToast.getTextOfLatestToast());

        // A new server is started, and ForumUrl is set again from it before the refresh.
        server = new ForumServer();
        app.configManager.getMetadata().ForumUrl = server.url();
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), texts(screen(main).forumCard));
        assertEquals("ann", texts(screen(main).accountCard).get(0));
        // A second refresh, with the session already held, still shows the user.
        shadowOf(main).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals("ann", texts(screen(main).accountCard).get(0));
    }

    @Test
    public void searchShowsForSignedInUsersAndOpensResults() throws Exception {
        // The search action is hidden for a guest and shown once signed in.
        assertFalse(screen(launch()).searchItem.isVisible());
        signInAs("ann", "ann-secret");
        ForumAccountFragment screen = screen(launch());
        assertTrue(screen.searchItem.isVisible());
        screen.searchItem.expandActionView();
        // Submitting a query opens the search screen with that query and collapses the search
        // view.
        screen.searchView.setQuery("kickoff", true);
        Intent search = opened(ForumSearchActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals("kickoff", search.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(screen.searchItem.isActionViewExpanded());
    }

    @Test
    public void onlyResult111ReloadsTheAccount() throws Exception {
        ForumAccountFragment screen = screen(launch());
        signInAs("ann", "ann-secret");
        ForumAccountFragment.LoadAccountTask load = screen.loadTask;
        // Request code 5 is ignored and the same load task stays; code 111 starts a new load that
        // shows the newly stored user.
        screen.onActivityResult(5, Activity.RESULT_OK, null);
        assertSame(load, screen.loadTask);
        screen.onActivityResult(111, Activity.RESULT_OK, null);
        settle();
        assertEquals("ann", texts(screen.accountCard).get(0));
    }

    @Test
    public void iconsAreTintedToContrastWithTheActionBar() throws Exception {
        signInAs("ann", "ann-secret");
        // The icon tint follows the action bar colour: white with the configured colour, and
        // grey600 after switching to light yellow, where ColorUtils alone would give black.
        assertEquals(Color.WHITE, MenuItemCompat.getIconTintList(screen(launch()).searchItem).getDefaultColor());
        app.configManager.getMetadata().ActionBarBgColor = Color.parseColor("#FFEB3B");
        assertEquals(app.getColor(R.color.grey600), MenuItemCompat.getIconTintList(screen(launch()).searchItem).getDefaultColor());
    }
}
