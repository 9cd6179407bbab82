/*
 * Keeps one forum module's state: a fixed module id, and the forum info, user and statistics that
 * callers fill in as they load. The permission checks read the info's string flags and treat info
 * that is not loaded yet as every feature off. Being signed in means only that a user object is
 * set.
 */
package com.wellaren.model.forum;

/**
 * The app's account on one forum module: the forum's info, the signed-in user and the cached
 * statistics, each null until loaded.
 */
public final class ForumAccount {
    public final long moduleId;
    public ForumInfo forumInfo;
    public ForumUser user;
    public ForumStatisticsData statistics;

    public ForumAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    /** Guests may search the forum. */
    public boolean canSearch() {
        // The constant comes first in the comparison, so a flag the forum left null reads as off
        // instead of throwing; any value other than exactly "1" is off too.
        return forumInfo != null && "1".equals(forumInfo.guestSearchAllowed);
    }

    public boolean canMessage() {
        return forumInfo != null && "1".equals(forumInfo.messagesEnabled);
    }

    public boolean canConversation() {
        return forumInfo != null && "1".equals(forumInfo.conversationsEnabled);
    }

    /** The forum is closed to browsing. */
    public boolean isRestricted() {
        return forumInfo != null && "1".equals(forumInfo.restricted);
    }

    /** What the forum allows; each flag is "1" when on. */
    public static final class ForumInfo {
        public String signUpEnabled;
        public String guestPeopleAllowed;
        public String guestSearchAllowed;
        public String messagesEnabled;
        public String conversationsEnabled;
        public String restricted;
    }

    public static final class ForumUser {
        public String id;
        public String name;
        public String avatarUrl;
    }
}
