/*
 * Holds six forum-wide counts, boxed so a screen can tell a missing count from a real zero.
 */
package com.wellaren.model.forum;

/**
 * The forum's counts; a count the forum did not send is null.
 */
public final class ForumStatisticsData {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
