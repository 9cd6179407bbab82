/*
 * Shows a forum member's profile as a card of label and value rows, loaded off the main thread.
 * onActivityCreated reads the module id and the optional user name and id from the arguments,
 * looks up the module's ForumAccount and starts a ProfileLoadTask. Its doInBackground calls
 * fetchProfile, which loads forum info if it is missing, signs in and loads the account when no
 * user was requested, and then asks ForumSession for the profile. onPostExecute turns the result
 * into ForumStatistic rows, wraps them in a ProfileInfoCard, shows either the card or the empty
 * view, and fades out the progress bar. The refresh menu item and activity results start new load
 * tasks, and a submitted search query opens ForumSearchActivity.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.al.quran.english.R;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ForumSession;
import com.wellaren.model.ForumStatistic;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumProfile;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.DateUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public final class ForumProfileFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Account entry looked up for moduleId; fetchProfile reads its forumInfo, user and login state
     * after the session's load calls have run.
     */
    private ForumAccount moduleData;
    /**
     * Last profile received; ProfileInfoCard.initCardHeader reads it for the header title and
     * avatar, so onPostExecute assigns it before building the card.
     */
    private ForumProfile profile;
    private CardViewNative cardView;
    private TextView emptyView;
    /**
     * Task currently or last started; the refresh item only replaces it when it is null or
     * FINISHED.
     */
    private ProfileLoadTask loadTask;
    protected ApplicationContext appContext;
    protected long moduleId;
    /**
     * When either userName or userId is set, fetchProfile asks for that user's profile instead of
     * the signed-in account's.
     */
    private String userName;
    private String userId;

    public ForumProfileFragment() {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this, onCreateOptionsMenu is not called and the refresh item never appears.
        setHasOptionsMenu(true);
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact string "DARK" picks the dark layout; any other value gets the light one.
        return this.appContext.configManager.config.PrimaryBgColor.equals("DARK") ? inflater.inflate(R.layout.forum_profile_dark, null) : inflater.inflate(R.layout.forum_profile_light, null);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = this.getArguments();
        // getArguments must not be null here; a missing module id reads as 0.
        this.moduleId = data.getLong("ARG_MODULE_ID");
        if(data.containsKey("ARG_USER_NAME")) {
            userName = data.getString("ARG_USER_NAME");
        }
        if(data.containsKey("ARG_USER_ID")) {
            userId = data.getString("ARG_USER_ID");
        }
        this.moduleData = this.appContext.forumSession.getForumAccount(this.moduleId);

        // Both views are looked up in the activity's hierarchy, not this fragment's view, and stay
        // hidden until a load finishes.
        cardView = (CardViewNative) getActivity().findViewById(R.id.card_profile_stats);
        cardView.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        loadTask = new ProfileLoadTask();
        loadTask.execute();
    }

    /**
     * Runs inside doInBackground. Returns null when any step throws (the exception is logged), or
     * when no user was requested and the account is still not logged in after the sign-in attempt;
     * onPostExecute shows the empty view for null.
     */
    private ForumSession.ServiceResult<ForumProfile> fetchProfile() {
        ForumSession.ServiceResult<ForumProfile> profileResult = null;

        try {
            // Forum info is loaded only once per account, before any profile request.
            if(this.moduleData.forumInfo == null) {
                this.appContext.forumSession.loadForumInfo(this.moduleId);
            }
            // An explicit user wins; both values are passed on as they are, and either may be
            // null.
            if (userName != null || userId != null) {
                profileResult = this.appContext.forumSession.getUserProfile(this.moduleId, userName, userId);
            } else {
                // Only an account with no user goes through sign-in with stored credentials, and
                // even then only when the session is not already signed in; loadAccount then runs
                // either way.
                if (this.moduleData.user == null) {
                    if(!this.appContext.forumSession.isSignedIn()) {
                        String login = this.appContext.credentials.getUsername(this.moduleData);
                        String pass = this.appContext.credentials.getPassword(this.moduleData);
                        this.appContext.forumSession.signIn(login, pass);
                    }
                    this.appContext.forumSession.loadAccount(this.moduleId);
                }

                // Checked before moduleData.user is dereferenced; if login still failed,
                // profileResult stays null.
                if (this.moduleData.isLoggedIn()) {
                    profileResult = this.appContext.forumSession.getUserProfile(this.moduleId, this.moduleData.user.name, moduleData.user.id);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        return profileResult;
    }

    /**
     * The Object from doInBackground is the ServiceResult from fetchProfile and is cast back in
     * onPostExecute.
     */
    private final class ProfileLoadTask extends AsyncTaskBase {
        private ProfileLoadTask() {
        }

        @Override
        protected final void onPreExecute() {
            // getView() can be null here; the exception is logged instead of crashing the task.
            try {
                ((ProgressBar) ForumProfileFragment.this.getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }

        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final Object doInBackground() {
            return ForumProfileFragment.this.fetchProfile();
        }

        @Override
        protected final void onPostExecute(Object result) {
            ForumSession.ServiceResult<ForumProfile> profileResult = (ForumSession.ServiceResult<ForumProfile>) result;
            // Results that arrive after the fragment is detached are dropped, since getString and
            // getActivity need an attached fragment.
            if(ForumProfileFragment.this.isAdded()) {
                // A result with success true but null data also counts as a failure, for example,
                // and shows the empty view.
                if ((profileResult == null|| !profileResult.success || profileResult.data==null) ){
                    ForumProfileFragment.this.cardView.setVisibility(View.GONE);
                    ForumProfileFragment.this.emptyView.setVisibility(View.VISIBLE);
                    // A toast appears only for a non-empty server message; a null result shows the
                    // empty view silently.
                    if (profileResult != null && profileResult.message != null && profileResult.message.length() > 0) {
                        String error = profileResult.message;
                        Toast.makeText(ForumProfileFragment.this.getActivity(), error, Toast.LENGTH_LONG).show();
                    }
                } else {
                    profile = profileResult.data;
                    // Rows come in a fixed order: online, last activity, registration date, post
                    // count, following, followers, then custom fields, each added only when its
                    // value is non-null.
                    List<ForumStatistic> stats = new ArrayList<>();
                    if(profile.online != null) {
                        ForumStatistic item = new ForumStatistic();
                        item.label = ForumProfileFragment.this.getString(R.string.online);
                        // The Boolean online flag becomes the localized yes or no string.
                        item.value = profile.online ? ForumProfileFragment.this.getString(R.string.yes):ForumProfileFragment.this.getString(R.string.no);
                        stats.add(item);
                    }
                    if(profile.lastActivity != null) {
                        ForumStatistic item = new ForumStatistic();
                        item.label = ForumProfileFragment.this.getString(R.string.last_activity);
                        // Dates are formatted in the device's default time zone.
                        item.value = DateUtils.formatDate(ForumProfileFragment.this.appContext, profile.lastActivity, TimeZone.getDefault());
                        stats.add(item);
                    }
                    if(profile.registerDate != null) {
                        ForumStatistic item = new ForumStatistic();
                        item.label = ForumProfileFragment.this.getString(R.string.register_on);
                        item.value = DateUtils.formatDate(ForumProfileFragment.this.appContext, profile.registerDate, TimeZone.getDefault());
                        stats.add(item);
                    }
                    if(profile.postCount != null) {
                        ForumStatistic item = new ForumStatistic();
                        item.label = ForumProfileFragment.this.getString(R.string.post_count);
                        item.value = profile.postCount.toString();
                        stats.add(item);
                    }
                    if (profile.followingCount != null) {
                        ForumStatistic item = new ForumStatistic();
                        item.label = ForumProfileFragment.this.getString(R.string.following_count);
                        item.value = profile.followingCount.toString();
                        stats.add(item);
                    }
                    if (profile.followerCount != null) {
                        ForumStatistic item = new ForumStatistic();
                        item.label = ForumProfileFragment.this.getString(R.string.follower_count);
                        item.value = profile.followerCount.toString();
                        stats.add(item);
                    }
                    if (profile.customFields != null) {
                        // A custom field is copied only when both label and value are non-empty; a
                        // label with an empty value is skipped.
                        for (ForumStatistic stat : profile.customFields ) {
                            if (!TextUtils.isEmpty(stat.label) && !TextUtils.isEmpty(stat.value)) {
                                ForumStatistic item = new ForumStatistic();
                                item.label = stat.label;
                                item.value = stat.value;

                                stats.add(item);
                            }
                        }
                    }
                    // A successful fetch with no usable fields still shows the empty view instead
                    // of an empty card.
                    if (stats.size() > 0) {
                        // stats and profile are both assigned before init, because the card builds
                        // its rows from stats and its header from profile; a null stats list would
                        // throw a NullPointerException in initChildren.
                        ProfileInfoCard card = new ProfileInfoCard(ForumProfileFragment.this.appContext);
                        card.stats = stats;
                        card.init();
                        // The first load sets the card; a refresh replaces the existing one.
                        if (cardView.getCard() == null) {
                            cardView.setCard(card);
                        } else {
                            cardView.replaceCard(card);
                        }
                        cardView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        cardView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

                // Fade out the progress bar, then hide it
                try {
                    // The fade runs only while the view exists; AnimationEndHider hides the bar
                    // once the fade ends.
                    if (ForumProfileFragment.this.getView() != null) {
                        ProgressBar progress = (ProgressBar) ForumProfileFragment.this.getView().findViewById(R.id.progress);
                        Animation anim = AnimationUtils.loadAnimation(ForumProfileFragment.this.getActivity(), R.anim.fade_out_fast);
                        anim.setAnimationListener(new AnimationEndHider(progress));
                        progress.startAnimation(anim);
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }
        }
    }

    /**
     * Sets the bar to GONE when the fade ends, so it does not show again at full opacity after the
     * animation.
     */
    final class AnimationEndHider implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public AnimationEndHider(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Card whose header shows the member's name and avatar and whose list rows are built from
     * stats.
     */
    public final class ProfileInfoCard extends CardWithList {
        List<ForumStatistic> stats;
        private List<ListObject> rows;

        public ProfileInfoCard(Context context) {
            super(context);
        }

        public int getChildLayoutId() {
            // Row layout follows the same "DARK" check as the fragment's layout.
            return ForumProfileFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")? R.layout.forum_profile_cardwithlist_item_dark:R.layout.forum_profile_cardwithlist_item_light;
        }

        protected CardHeader initCardHeader() {
            ProfileHeaderCard headerCard = new ProfileHeaderCard(mContext);
            // The title falls back to the generic info string when there is no profile or its user
            // name is empty.
            if (profile != null && !TextUtils.isEmpty(profile.userName)) {
                headerCard.mTitle = profile.userName;
            } else {
                headerCard.mTitle = ForumProfileFragment.this.getString(R.string.info);
            }
            if (profile != null && !TextUtils.isEmpty(profile.avatarUrl)) {
                headerCard.avatarUrl = profile.avatarUrl;
            } else {
                headerCard.avatarUrl = null;
            }
            return headerCard;
        }

        protected void initCard() {
            setUseProgressBar(false);
        }

        public View setupChildView(ListObject child, View convertView) {
            TextView labelView = (TextView) convertView.findViewById(R.id.row_label);
            TextView valueView = (TextView) convertView.findViewById(R.id.row_value);
            ImageView iconView = (ImageView) convertView.findViewById(R.id.icon);
            ProfileRow row = (ProfileRow) child;
            labelView.setText(row.label);
            // Values over 20 characters are cut: a 25-character value shows its first 19
            // characters plus "...", 22 in all, while a 20-character value is shown whole. Tapping
            // the row shows the full value.
            if (row.value.length() > 20) {
                valueView.setText(row.value.substring(0, 19) + "...");
            } else {
                valueView.setText(row.value);
            }
            iconView.setImageResource(row.iconRes);
            // Every row icon gets the same tint.
            iconView.setColorFilter(Color.argb(200, 60, 178, 239));

            return convertView;
        }

        protected List<ListObject> initChildren() {
            this.rows = new ArrayList<>();

            // Each row gets the same list icon and keeps the statistic's label and value.
            for (ForumStatistic stat : this.stats) {
                ProfileRow item = new ProfileRow(this);
                item.label = stat.label;
                item.value = stat.value;
                item.iconRes = R.drawable.ic_view_list_grey600_18dp;
                this.rows.add(item);
            }
            return this.rows;
        }

        /**
         * A tap shows the row's full, untruncated value in a long toast.
         */
        public final class ProfileRow extends DefaultListObject {
            public int iconRes;
            public String label;
            public String value;

            public ProfileRow(Card parentCard) {
                super(parentCard);
                this.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(ListObject card) {
                        ProfileRow row = (ProfileRow) card;
                        Toast.makeText(ForumProfileFragment.this.appContext, row.value, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }

        /**
         * Header built from its own layout, with an avatar image and a themed title.
         */
        public final class ProfileHeaderCard extends CardHeader {
            public String avatarUrl;

            public ProfileHeaderCard(Context context) {
                super(context, R.layout.forum_profile_cardwithlist_header_info);
            }

            public void setupInnerViewElements(View view) {
                if (view != null) {
                    SimpleDraweeView mImg = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (mImg != null) {
                        try {
                            // An empty avatar URL shows the theme's default avatar drawable;
                            // setOldController lets the view reuse its previous controller.
                            if (TextUtils.isEmpty(avatarUrl)) {
                                if (ForumProfileFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                                    mImg.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                            .setTapToRetryEnabled(false)
                                            .setOldController(mImg.getController())
                                            .build());
                                } else {
                                    mImg.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                            .setTapToRetryEnabled(false)
                                            .setOldController(mImg.getController())
                                            .build());
                                }
                            } else {
                                // A non-empty avatarUrl is parsed as a URI and loaded by Fresco.
                                mImg.setController(Fresco.newDraweeControllerBuilder()
                                        .setUri(Uri.parse(avatarUrl))
                                        .setTapToRetryEnabled(false)
                                        .setOldController(mImg.getController())
                                        .build());
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }

                    }

                    TextView mTitleTextView = (TextView) view.findViewById(R.id.card_header_title);
                    if (mTitleTextView != null) {
                        // The title color follows the same "DARK" theme check.
                        mTitleTextView.setText(this.mTitle);
                        if(ForumProfileFragment.this.appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            mTitleTextView.setTextColor(ForumProfileFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            mTitleTextView.setTextColor(ForumProfileFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_profile_option_menu, menu);
        try {
            // Errors here, such as a color string parseColor cannot read, are logged and leave the
            // icon as inflated.
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            // When the action bar needs white text, the refresh icon is white too.
            if (ColorUtils.getTextColor(Color.parseColor(appContext.configManager.config.ActionBarBgColor)) == Color.WHITE) {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_refresh:
                // A refresh tapped while a task is pending or running is ignored, so two tasks
                // never fill the card at the same time.
                if(loadTask==null || loadTask.status == AsyncTaskBase.TaskStatus.FINISHED) {
                    loadTask = new ProfileLoadTask();
                    loadTask.execute();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result for request code 111 reloads the profile whatever the result code, without
            // checking for a task already running.
            case 111:
                loadTask = new ProfileLoadTask();
                loadTask.execute();

                break;
        }
    }

    @Override
    public boolean onClose() {
        // Returning false lets SearchView run its default close behavior.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Passes the module id with the query, so the search runs within this forum; returning
        // true marks the submit as handled.
        Intent intent = new Intent(appContext, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        getActivity().startActivity(intent);

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false leaves text changes to SearchView; no filtering happens while typing.
        return false;
    }
}
