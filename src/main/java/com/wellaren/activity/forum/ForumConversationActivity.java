package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * The forum's conversation screen, started from the account screen; its screen is not part of this code.
 */
public final class ForumConversationActivity extends AppCompatActivity {
}
