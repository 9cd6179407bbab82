/*
 * Loads and lists one user's topic titles. onActivityCreated starts TopicsTask. Its background
 * step picks the user from the arguments or from the module account and asks
 * ForumSession.getUserTopics, and its post step fills the list. A failure, a refusal or an empty
 * answer leaves the list without items, so the empty view shows.
 */
package com.wellaren.forum.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.al.quran.english.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumConstants;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ForumSession;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/**
 * Lists the titles of the topics that one forum user started or replied to, as ARG_DISPLAY_MODE
 * says (with no user given, the module account's signed-in user); the empty view shows when there
 * are none.
 */
public final class ForumPostListFragment extends BaseFragment {
    /**
     * Set in onActivityCreated before the task starts, and the task reads it.
     */
    private ApplicationContext appContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_post_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        appContext = (ApplicationContext) getActivity().getApplicationContext();
        new TopicsTask().execute();
    }

    private final class TopicsTask extends AsyncTaskBase {
        /**
         * The arguments are captured when the task is built; a missing ARG_MODULE_ID reads as 0.
         */
        private final Bundle data = getArguments();

        @Override
        protected Object doInBackground() {
            try {
                String userName = data.getString("ARG_USER_NAME");
                String userId = data.getString("ARG_USER_ID");
                // With no user given, the topics are those of the module account's signed-in user.
                ForumAccount.ForumUser user = appContext.forumSession.getForumAccount(data.getLong("ARG_MODULE_ID")).user;
                // The fallback needs both name and id to be missing. Given just ARG_USER_ID "42"
                // and RepliedBy, the request path is topics?id=42&mode=RepliedBy.
                if (userName == null && userId == null && user != null) {
                    userName = user.name;
                    userId = user.id;
                }
                // A null mode throws inside getUserTopics and, like any error here, is logged and
                // ends as a null result.
                return appContext.forumSession.getUserTopics(userName, userId,
                        (ForumConstants.DisplayMode) data.getSerializable("ARG_DISPLAY_MODE"));
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            ForumSession.ServiceResult<List<String>> topics = (ForumSession.ServiceResult<List<String>>) result;
            if (isAdded() && getView() != null) {
                ListView list = (ListView) getView().findViewById(android.R.id.list);
                // An AdapterView with no adapter counts as empty, so setting the empty view first
                // makes it show when the request failed.
                list.setEmptyView(getView().findViewById(android.R.id.empty));
                if (topics != null && topics.success) {
                    // An empty list of titles also shows the empty view.
                    list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, topics.data));
                }
            }
        }
    }
}
