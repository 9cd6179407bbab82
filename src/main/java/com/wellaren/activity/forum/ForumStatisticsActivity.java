/*
 * Hosts ForumStatisticsFragment with the intent's extras passed unchanged as its arguments, so
 * whatever the starter puts in the intent reaches the fragment.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.wellaren.activity.FragmentHostActivity;
import com.wellaren.forum.account.ForumStatisticsFragment;

public final class ForumStatisticsActivity extends FragmentHostActivity {
    @Override
    protected Fragment createFragment(Bundle extras) {
        return withArguments(new ForumStatisticsFragment(), extras);
    }
}
