/*
 * ForumSession sends the constant's name() as the mode query value, so renaming a constant changes
 * the request.
 */
package com.wellaren.context;

public final class ForumConstants {
    /** Which of a user's topics a post list shows. */
    public enum DisplayMode {
        StartedBy, RepliedBy
    }
}
