/*
 * Holds one forum module's state, keyed in ForumManager by moduleId. ForumManager.loadForumConfig
 * fills config and loadUser fills user, and the feature checks read boolean properties from that
 * config.
 */
package app.core.data.forum;

import java.util.Properties;

/**
 * One forum module's state: the forum's config and the signed-in user, null until loaded.
 */
public class ForumUserSession {
    public static class User {
        public String userName;
        public String userId;
        public String avatarUrl;
    }

    public final long moduleId;
    public Properties config;
    public User user;

    public ForumUserSession(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isSignUpEnabled() {
        return isEnabled("signUp");
    }

    public boolean isMessageEnabled() {
        return isEnabled("message");
    }

    public boolean isConversationEnabled() {
        return isEnabled("conversation");
    }

    public boolean isPeopleEnabled() {
        return isEnabled("people");
    }

    public boolean isStatisticsEnabled() {
        return isEnabled("statistics");
    }

    public boolean isSearchEnabled() {
        return isEnabled("search");
    }

    /**
     * True only when a config is loaded and the property reads "true" in any case; a missing key,
     * a null config or other text such as "yes" gives false.
     */
    private boolean isEnabled(String feature) {
        return config != null && Boolean.parseBoolean(config.getProperty(feature));
    }
}
