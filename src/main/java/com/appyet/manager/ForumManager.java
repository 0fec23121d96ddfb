/*
 * Posts each request to ForumUrl plus a path (config, login, user or logout) as a properties form
 * and parses the reply the same way. login stores the session id that user and logout send back.
 * getForum keeps one ForumUserSession per module, which loadForumConfig and loadUser fill in.
 * Every call blocks on the network, so calls belong off the main thread, as SignInTask runs login.
 */
package com.appyet.manager;

import app.core.data.forum.ForumUserSession;
import app.core.util.ErrorLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * HTTP client of the forum at the ForumUrl setting. Each request posts a properties form and
 * reads a properties reply. One forum session serves every module.
 */
public class ForumManager {
    private final ConfigManager configManager;
    /**
     * Guarded by getForum's lock. This class never removes an entry, so a module keeps the same
     * session object for the life of the manager.
     */
    private final Map<Long, ForumUserSession> forums = new HashMap<>();
    /**
     * Null until a login succeeds, and null again after resetSession or a login reply without a
     * session key.
     */
    private volatile String sessionId;

    public ForumManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public synchronized ForumUserSession getForum(long moduleId) {
        return forums.computeIfAbsent(moduleId, ForumUserSession::new);
    }

    public void loadForumConfig(long moduleId) throws IOException {
        getForum(moduleId).config = post("config", new Properties());
    }

    public boolean isLoggedIn() {
        return sessionId != null;
    }

    /**
     * Starts a forum session; false when no credentials are given or the forum refuses them.
     */
    public boolean login(String userName, String password) throws IOException {
        if (userName == null || password == null) {
            return false;
        }
        Properties form = new Properties();
        form.setProperty("name", userName);
        form.setProperty("password", password);
        // The reply's session key becomes the id, so a reply without one also drops any earlier
        // session.
        sessionId = post("login", form).getProperty("session");
        return sessionId != null;
    }

    /**
     * Loads the session's user into the module, or null when there is no session or the forum no
     * longer knows it.
     */
    public void loadUser(long moduleId) throws IOException {
        ForumUserSession.User user = null;
        if (sessionId != null) {
            Properties reply = post("user", session());
            // A reply without name leaves user null, so isSignedIn returns false for the module.
            if (reply.getProperty("name") != null) {
                user = new ForumUserSession.User();
                user.userName = reply.getProperty("name");
                user.userId = reply.getProperty("id");
                user.avatarUrl = reply.getProperty("avatar");
            }
        }
        getForum(moduleId).user = user;
    }

    /**
     * Ends the forum session; says whether the forum ended one. Errors are only logged.
     */
    public boolean logout(long moduleId) {
        try {
            // Without a session no request is sent. Logout does not clear the id; only
            // resetSession does.
            return sessionId != null && Boolean.parseBoolean(post("logout", session()).getProperty("ended"));
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    public void resetSession() {
        sessionId = null;
    }

    private Properties session() {
        Properties form = new Properties();
        form.setProperty("session", sessionId);
        return form;
    }

    /**
     * The path is appended directly: a ForumUrl ending in a slash plus "login" gives that URL with
     * login added, so the setting needs its own trailing separator. An HTTP error status makes
     * getInputStream throw IOException.
     */
    private Properties post(String path, Properties form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(configManager.getMetadata().ForumUrl + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            form.store(out, null);
        }
        Properties reply = new Properties();
        try (InputStream in = connection.getInputStream()) {
            reply.load(in);
        }
        return reply;
    }
}
