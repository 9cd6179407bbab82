/*
 * Holds one profile for display. The numbers and the online flag are boxed, so a missing value
 * stays distinct from zero or false, and customFields carries extra label and value rows.
 */
package com.wellaren.model.forum;

import com.wellaren.model.ForumStatistic;

import java.util.Date;
import java.util.List;

/**
 * A forum user's profile; a field the forum did not send is null.
 */
public final class ForumProfile {
    public String userName;
    public String avatarUrl;
    public Boolean online;
    public Date lastActivity;
    public Date registerDate;
    public Integer postCount;
    public Integer followingCount;
    public Integer followerCount;
    public List<ForumStatistic> customFields;
}
