/*
 * Base for the app's single-fragment screens. onCreate sets the fragment_host layout, themes the
 * action bar, and on a first start puts the subclass's fragment into fragment_container.
 * Subclasses build the fragment in createFragment, usually through withArguments, and can swap it
 * later with show.
 */
package com.wellaren.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.al.quran.english.R;
import com.wellaren.helper.ActivityHelper;

/**
 * An activity that shows one fragment, with the intent's extras as the fragment's arguments.
 */
public abstract class FragmentHostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_host);
        ActivityHelper.applyConfiguration(this);
        // On recreation the fragment manager restores the fragment already shown, so adding one
        // again would replace it and lose its state.
        if (savedInstanceState == null) {
            show(createFragment(arguments()));
        }
    }

    /** A copy of the intent's extras, empty when it has none. */
    protected Bundle arguments() {
        Bundle extras = getIntent().getExtras();
        return extras != null ? extras : new Bundle();
    }

    /** The fragment to show, with its arguments set. */
    protected abstract Fragment createFragment(Bundle extras);

    protected void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /** The fragment with the extras as its arguments. */
    protected static Fragment withArguments(Fragment fragment, Bundle extras) {
        fragment.setArguments(extras);
        return fragment;
    }
}
