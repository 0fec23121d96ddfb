/*
 * Runs the app once under Robolectric against a fresh ForumServer. It prints the account card's
 * texts, the forum card's texts and the titles of the visible action bar items, then stops the
 * server.
 */
package app.forum.account;

import static app.forum.account.ForumAccountFragmentTest.launch;
import static app.forum.account.ForumAccountFragmentTest.screen;
import static app.forum.account.ForumAccountFragmentTest.texts;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;

import app.core.data.forum.ForumUserSession;
import forum.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the forum server stand-in and MainActivity under Robolectric, and
 * prints what the account screen shows. -Dforum.user and -Dforum.password are first stored as the
 * app's credentials.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ForumServer server = new ForumServer();
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        app.configManager.getMetadata().ForumUrl = server.url();
        // Uses the configured module id, the module MainActivity opens, so the credentials land
        // under that module's keys.
        ForumUserSession forum = app.forumManager.getForum(app.configManager.getMetadata().ForumModuleId);
        if (System.getProperty("forum.user") != null) {
            app.preferences.saveForumUserName(forum, System.getProperty("forum.user"));
            // Without -Dforum.password the value is null, and saving null removes any stored
            // password.
            app.preferences.saveForumPassword(forum, System.getProperty("forum.password"));
        }
        MainActivity main = launch();
        ForumAccountFragment screen = screen(main);
        System.out.println("Account card: " + texts(screen.accountCard));
        System.out.println("Forum card: " + texts(screen.forumCard));
        Menu menu = ((Toolbar) main.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        StringBuilder items = new StringBuilder("Action bar:");
        for (int i = 0; i < menu.size(); i++) {
            // Hidden items, such as search for a guest, are left out of the printed list.
            if (menu.getItem(i).isVisible()) {
                items.append(" [").append(menu.getItem(i).getTitle()).append(']');
            }
        }
        System.out.println(items);
        server.stop();
    }
}
