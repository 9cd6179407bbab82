/*
 * Shows a member's profile in three swipeable tabs: the profile, the topics they started, and
 * their replies. onViewCreated reads the module id and user name and id from the arguments, styles
 * the tab strip from the configured action bar color, and binds the ViewPager to a
 * ProfilePagerAdapter. The adapter builds each tab's fragment on demand with the same module and
 * user arguments, so every tab shows the same member.
 */
package com.wellaren.forum.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.al.quran.english.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumConstants;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.astuetz.PagerSlidingTabStrip;

public final class ForumProfilePagerFragment extends BaseFragment {
    protected ApplicationContext appContext;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private ProfilePagerAdapter pagerAdapter;
    private long moduleId;
    private String userName;
    private String userId;
    private ForumAccount moduleData;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_profile_tab, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Errors while reading arguments are logged; the fields then keep their defaults, 0 and
        // null, and the tabs are still built with them.
        try {
            Bundle data = this.getArguments();
            moduleId = data.getLong("ARG_MODULE_ID");
            userName = data.getString("ARG_USER_NAME");
            userId = data.getString("ARG_USER_ID");
            moduleData = appContext.forumSession.getForumAccount(moduleId);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // The tab strip background matches the configured action bar color; an unreadable color
        // string throws here and is not caught.
        int colorPrimary = Color.parseColor(appContext.configManager.config.ActionBarBgColor);
        tabStrip.setBackgroundColor(colorPrimary);
        // set custom tab color
        tabStrip.setIndicatorColor(0xFF96AA39);
        tabStrip.setIndicatorHeight(8);
        // The tab text color is chosen for contrast against that same background color.
        tabStrip.setTextColor(ColorUtils.getTextColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)));
        // Zero color and zero height hide the underline and divider, so only the indicator marks
        // the selected tab.
        tabStrip.setUnderlineColor(0);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setDividerColor(0);
        tabStrip.setDividerPadding(0);
        tabStrip.setAllCaps(true);

        // Get the ViewPager and set its PagerAdapter so that it can display items
        pager = (ViewPager) view.findViewById(R.id.pager);
        pager.setOffscreenPageLimit(0);
        // The child fragment manager makes the tabs' fragments children of this fragment.
        pagerAdapter = new ProfilePagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // 4 dp converted to pixels; at a density of 2.0, for example, this gives 8 px between
        // pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // Bind the tabs to the ViewPager
        tabStrip.setViewPager(pager);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public final class ProfilePagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are resolved when the adapter is built; the array length of 3 is also the page
         * count, and getItem's final branch covers position 2.
         */
        private final String[] pageTitles = {ForumProfilePagerFragment.this.getString(R.string.profile),
                ForumProfilePagerFragment.this.getString(R.string.started_by),
                ForumProfilePagerFragment.this.getString(R.string.replies)};

        public ProfilePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment exists yet for a position.
         * Position 0 is the profile, 1 lists topics started by the user, and any other position
         * lists their replies.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            if (position == 0) {
                ForumProfileFragment profileFragment = new ForumProfileFragment();

                fragment = profileFragment;
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_MODULE_ID", moduleId);
                // Null name and id are still stored, so ForumProfileFragment's containsKey checks
                // pass but read null, and it falls back to the signed-in account.
                bundle.putString("ARG_USER_NAME", userName);
                bundle.putString("ARG_USER_ID", userId);
                profileFragment.setArguments(bundle);
                profileFragment.setRetainInstance(true);
            } else if(position == 1) {
                ForumPostListFragment listFragment = new ForumPostListFragment();
                fragment = listFragment;
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_MODULE_ID", moduleId);
                bundle.putString("ARG_USER_NAME", userName);
                bundle.putString("ARG_USER_ID", userId);
                bundle.putSerializable("ARG_DISPLAY_MODE", ForumConstants.DisplayMode.StartedBy);
                listFragment.setArguments(bundle);
                listFragment.setRetainInstance(true);
            } else {
                ForumPostListFragment listFragment = new ForumPostListFragment();
                fragment = listFragment;
                Bundle bundle = new Bundle();
                bundle.putLong("ARG_MODULE_ID", moduleId);
                bundle.putString("ARG_USER_NAME", userName);
                bundle.putString("ARG_USER_ID", userId);
                bundle.putSerializable("ARG_DISPLAY_MODE", ForumConstants.DisplayMode.RepliedBy);
                listFragment.setArguments(bundle);
                listFragment.setRetainInstance(true);
            }

            return fragment;
        }
    }
}
