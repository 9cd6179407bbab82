/*
 * Gives sign-in fragments toasts and ForumRequestTask, which wraps one ForumSession call. The task
 * shows the host's progress view, runs request, hides the view, and then calls onSuccess or toasts
 * the forum's refusal. loadingListener must be set before a task runs, because both ends of the
 * task call it without a null check.
 */
package com.wellaren.auth.fragment;

import android.widget.Toast;

import com.wellaren.activity.auth.LoadingListener;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.helper.ForumSession;
import com.wellaren.task.AsyncTaskBase;
import com.wellaren.util.ErrorLogger;

/**
 * Base of the sign-in screens: the host's loading listener, toasts and forum requests.
 */
public abstract class BaseAuthFragment extends BaseFragment {
    protected LoadingListener loadingListener;

    protected void showToast(int id) {
        showToast(getString(id));
    }

    protected void showToast(CharSequence text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * A forum request, run off the main thread between the host's loading calls. On success
     * onSuccess runs; a refusal toasts the forum's message, and an error is logged.
     */
    protected abstract class ForumRequestTask extends AsyncTaskBase {
        /**
         * Read when the task is built, so the fragment must be attached at that point.
         */
        protected final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();

        protected abstract ForumSession.ServiceResult<?> request() throws Exception;

        protected abstract void onSuccess();

        @Override
        protected void onPreExecute() {
            loadingListener.onLoadingStart();
        }

        @Override
        protected Object doInBackground() {
            try {
                return request();
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The view is hidden before the attached check, so it goes away even after the
            // fragment has left.
            loadingListener.onLoadingFinish();
            ForumSession.ServiceResult<?> answer = (ForumSession.ServiceResult<?>) result;
            // Skipped when the fragment is detached, since the toast needs its activity.
            if (isAdded() && answer != null) {
                if (answer.success) {
                    onSuccess();
                } else {
                    showToast(answer.message);
                }
            }
        }
    }
}
