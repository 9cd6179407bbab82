/*
 * Holds one label and value pair as public mutable strings.
 */
package com.wellaren.model;

/**
 * A labelled value, shown as one row of a card.
 */
public final class ForumStatistic {
    public String label;
    public String value;
}
