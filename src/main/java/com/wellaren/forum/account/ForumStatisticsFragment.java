/*
 * Loads a forum module's statistics and shows them as rows in one card, or shows an empty view
 * when there is nothing to show. onActivityCreated reads the module id, looks up the account,
 * hides both result views and starts a StatisticsTask; the refresh menu item and onActivityResult
 * start further tasks. Each task fetches a ServiceResult from the forum session in doInBackground.
 * onPostExecute turns every non-null numeric field into a formatted row, installs or replaces a
 * StatisticsCard, and fades out the progress bar. The config string "DARK" picks dark or light
 * layouts and colors throughout; any other value gives the light variants.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.wellaren.model.ForumStatistic;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumStatisticsData;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.helper.ForumSession.ServiceResult;
import com.wellaren.task.AsyncTaskBase;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment {
    protected ApplicationContext appContext;
    protected long moduleId;

    private CardViewNative statisticsCard;
    private TextView emptyView;

    /**
     * Holds the most recently started task; the refresh handler reads its status so that a second
     * load is not started while one is still running.
     */
    private StatisticsTask statisticsTask;

    /**
     * Assigned in onActivityCreated and read later by loadStatistics, so it must be set before any
     * task is executed.
     */
    private ForumAccount account = null;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The cast requires the app's Application object to be an ApplicationContext; any other
        // Application class throws ClassCastException here.
        this.appContext = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {
        View view;

        // Passing null as the parent means the container's layout params are not applied to the
        // inflated root view.
        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.forum_statistics_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_statistics_light, null);
        }

        return view;
    }

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments bundle; if the key is absent, getLong
        // returns 0 and that id is used.
        moduleId = getArguments().getLong("ARG_MODULE_ID");

        account = this.appContext.forumSession.getForumAccount(this.moduleId);

        // Both views are looked up through the activity, so their ids must be unique in the
        // activity's view hierarchy. They stay hidden until the first result decides which one
        // appears.
        statisticsCard = (CardViewNative) getActivity().findViewById(R.id.card_statistics_stats);
        statisticsCard.setVisibility(View.GONE);
        emptyView = (TextView) getActivity().findViewById(R.id.empty);
        emptyView.setVisibility(View.GONE);

        statisticsTask = new StatisticsTask();
        statisticsTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            // set contrast icon
            MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
            // The action bar color string is parsed, and the icon is made white when ColorUtils
            // picks white text for that background, otherwise black. An unparseable color throws,
            // which is logged, and the icon from the menu resource stays in place.
            int contrast = ColorUtils.getTextColor(Color.parseColor(this.appContext.configManager.config.ActionBarBgColor));
            if (contrast == Color.WHITE) {
                refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
            } else {
                refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // Taps while a load is still running are ignored, so at most one task is started
                // from this path at a time.
                if (statisticsTask == null || statisticsTask.status == AsyncTaskBase.TaskStatus.FINISHED) {
                    statisticsTask = new StatisticsTask();
                    statisticsTask.execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 111 reloads regardless of result code and without checking whether a task
        // is already running.
        if (requestCode == 111) {
            statisticsTask = new StatisticsTask();
            statisticsTask.execute();
        }
    }

    /**
     * Built fresh for each successful result. The items list must be assigned before init(),
     * because initChildren iterates it and would throw on null.
     */
    public final class StatisticsCard extends CardWithList {

        List<ForumStatistic> items;

        @Override
        protected final void initCard() {
            // The card's own progress bar is turned off; the fragment's progress view shows
            // loading instead.
            setUseProgressBar(false);
        }

        @Override
        protected final List<ListObject> initChildren() {
            // Rows are rebuilt from items on each call, one row per statistic in list order, all
            // with the same icon.
            rows = new ArrayList<>();
            for (ForumStatistic item : items) {
                StatisticsRow row = new StatisticsRow(this);
                row.label = item.label;
                row.value = item.value;
                row.iconRes = R.drawable.ic_view_list_grey600_18dp;
                rows.add(row);
            }
            return rows;
        }

        @Override
        public final View setupChildView(ListObject row, View convertView) {


            TextView label = (TextView) convertView
                    .findViewById(R.id.row_label);
            TextView value = (TextView) convertView
                    .findViewById(R.id.row_value);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);

            StatisticsRow statRow = (StatisticsRow) row;

            label.setText(statRow.label);

            // Values longer than 20 characters are cut to their first 19 characters plus "..." (a
            // 25-character value shows 22 characters). A value of exactly 20 characters is shown
            // whole. A null value would throw here.
            if (statRow.value.length() > 20) {
                String displayValue = statRow.value.substring(0, 19) + "...";
                value.setText(displayValue);
            } else {
                value.setText(statRow.value);
            }

            imageView.setImageResource(statRow.iconRes);
            imageView.setColorFilter(Color.argb(200, 60, 178, 239));

            return convertView;
        }

        @Override
        protected final CardHeader initCardHeader() {
            // No imageUrl is assigned here, so the header's icon takes the empty branch in
            // setupInnerViewElements and is hidden.
            StatisticsHeaderCard header = new StatisticsHeaderCard(mContext);
            header.mTitle = getString(R.string.statistics);
            return header;
        }

        @Override
        public final int getChildLayoutId() {
            // Evaluated on each call, so row layouts follow the current theme setting.
            return appContext.configManager.config.PrimaryBgColor.equals("DARK") ? R.layout.forum_statistics_cardwithlist_item_dark : R.layout.forum_statistics_cardwithlist_item_light;
        }

        private List<ListObject> rows;

        public StatisticsCard(Context context) {
            super(context);
        }

        /**
         * Header with an optional remote icon and a theme-colored title.
         */
        public final class StatisticsHeaderCard extends CardHeader {

            public String imageUrl;

            public StatisticsHeaderCard(Context context) {
                super(context, R.layout.forum_statistics_cardwithlist_header_info);
            }

            @Override
            public final void setupInnerViewElements(View view) {
                // Null checks let the header work with layouts that lack the icon or title view.
                if (view != null) {
                    // Set Image
                    SimpleDraweeView draweeView = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
                    if (draweeView != null) {
                        if (TextUtils.isEmpty(imageUrl)) {
                            draweeView.setVisibility(View.GONE);
                        } else {
                            try {
                                Uri uri = Uri.parse(imageUrl);
                                // Reusing the old controller lets Fresco replace the image on a
                                // recycled view. A parse or build failure is logged and leaves the
                                // view as it was.
                                draweeView.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build())
                                        .setTapToRetryEnabled(false)
                                        .setOldController(draweeView.getController()).build());

                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        }
                    }


                    TextView t = (TextView) view.findViewById(R.id.card_header_title);

                    if (t != null) {
                        t.setText(mTitle);

                        // Title color follows the same "DARK" test as the layouts.
                        if (appContext.configManager.config.PrimaryBgColor.equals("DARK")) {
                            t.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            t.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
                        }

                    }
                }
            }
        }
        /**
         * Holds one statistic's label and value, plus the icon used to draw its row.
         */
        public final class StatisticsRow extends DefaultListObject {
            public String label;
            public String value;
            public int iconRes;

            public StatisticsRow(Card parentCard) {
                super(parentCard);

                // Tapping a row shows its full value in a long toast, which exposes text that
                // setupChildView truncated.
                setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public final void onItemClick(ListObject item) {
                        StatisticsRow row = (StatisticsRow) item;
                        Toast.makeText(appContext, row.value, Toast.LENGTH_LONG).show();
                    }
                });

            }
        }
    }

    /**
     * Hides the progress bar only when the fade-out ends, so the bar is not removed while it is
     * still animating. The start and repeat callbacks are not needed.
     */
    final class ProgressHideListener implements
            Animation.AnimationListener {
        private ProgressBar progressBar;

        public ProgressHideListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {

        }

        @Override
        public final void onAnimationRepeat(Animation animation) {

        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private final class StatisticsTask extends AsyncTaskBase {

        @Override
        protected final void onPreExecute() {
            // Show the progress bar
            try {
                // A null view or a missing progress id throws; it is caught and logged, and the
                // load still proceeds.
                ProgressBar progressBar = (ProgressBar) getView().findViewById(
                        R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            // The value returned here is cast back to ServiceResult in onPostExecute.
            return this.loadStatistics();
        }

        @Override
        protected final void onPostExecute(Object result) {
            ServiceResult<ForumStatisticsData> stats = (ServiceResult<ForumStatisticsData>) result;
            // Views and getString need an attached fragment, so a detached fragment drops the
            // result. The progress fade below is skipped as well.
            if (!ForumStatisticsFragment.this.isAdded()) {
                return;
            }

            // A result counts as usable only if it is non-null, flagged as successful and carries
            // data. Anything else takes the failure branch.
            if (stats != null && stats.success && stats.data != null) {
                // The default DecimalFormat uses the locale's grouping. For example, 1234567
                // becomes "1,234,567" in an English locale.
                DecimalFormat format = new DecimalFormat();

                List<ForumStatistic> items = new ArrayList<>();

                // Each non-null field adds one row in a fixed order: threads, posts, members,
                // active members, online, guests. If only totalPosts and totalOnline are present,
                // the card has two rows in that order.
                if (stats.data.totalThreads != null) {
                    ForumStatistic item = new ForumStatistic();
                    item.label = getString(R.string.total_threads);
                    item.value = format.format(stats.data.totalThreads);
                    items.add(item);
                }

                if (stats.data.totalPosts != null) {
                    ForumStatistic item = new ForumStatistic();
                    item.label = getString(R.string.total_posts);
                    item.value = format.format(stats.data.totalPosts);
                    items.add(item);
                }

                if (stats.data.totalMembers != null) {
                    ForumStatistic item = new ForumStatistic();
                    item.label = getString(R.string.total_members);
                    item.value = format.format(stats.data.totalMembers);
                    items.add(item);
                }

                if (stats.data.activeMembers != null) {
                    ForumStatistic item = new ForumStatistic();
                    item.label = getString(R.string.active_members);
                    item.value = format.format(stats.data.activeMembers);
                    items.add(item);
                }

                if (stats.data.totalOnline != null) {
                    ForumStatistic item = new ForumStatistic();
                    item.label = getString(R.string.total_online);
                    item.value = format.format(stats.data.totalOnline);
                    items.add(item);
                }

                if (stats.data.guestOnline != null) {
                    ForumStatistic item = new ForumStatistic();
                    item.label = getString(R.string.guest_online);
                    item.value = format.format(stats.data.guestOnline);
                    items.add(item);
                }

                // A successful response whose fields are all null still shows the empty view.
                if (items.size() > 0) {
                    StatisticsCard card = new StatisticsCard(appContext);
                    card.items = items;
                    card.init();
                    // The first result sets the card; later refreshes replace it, so the view
                    // never holds more than one card.
                    if (statisticsCard.getCard() == null) {
                        statisticsCard.setCard(card);
                    } else {
                        statisticsCard.replaceCard(card);
                    }
                    statisticsCard.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    statisticsCard.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                // Failures always show the empty view, but a toast appears only when the service
                // returned a non-empty message.
                statisticsCard.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                if (stats != null && stats.message != null
                        && stats.message.length() > 0) {
                    String text = stats.message;
                    Toast.makeText(getActivity(), text, Toast.LENGTH_LONG)
                            .show();
                }
            }
            // The bar fades using fade_out_fast and is set to GONE by the listener once the fade
            // ends. Errors are logged and leave the bar as it is.
            try {
                if (getView() != null) {
                    ProgressBar progressBar = (ProgressBar) getView()
                            .findViewById(R.id.progress);
                    Animation anim = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.fade_out_fast);
                    anim.setAnimationListener(new ProgressHideListener(
                            progressBar));
                    progressBar.startAnimation(anim);
                }
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
        }

        /**
         * Returns null when the session call throws, which onPostExecute treats as a failure.
         */
        private ServiceResult<ForumStatisticsData> loadStatistics() {
            ServiceResult<ForumStatisticsData> result = null;
            try {
                // When the account has no cached statistics, the session's statistics are reset
                // before fetching. If account is null, the resulting exception is logged and
                // null is returned.
                if (account.statistics == null) {
                    appContext.forumSession
                            .resetStatistics(moduleId);
                }
                result = appContext.forumSession
                        .getStatistics(moduleId);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return result;
        }

        /**
         * Cancellation does nothing here, so no view state is changed on this path.
         */
        @Override
        protected final void onCancelled() {

        }
    }
}
