/*
 * Adapts a platform AsyncTask to parameterless hooks, so a subclass implements doInBackground and
 * may override the other three. execute sets RUNNING on the caller's thread and then starts the
 * inner task, which forwards each callback to the hook of the same name. status is volatile, so
 * other threads can poll it.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background task: onPreExecute and onPostExecute run on the main thread, doInBackground on a
 * worker. status is FINISHED once the result is delivered or the task is cancelled.
 */
public abstract class AsyncTaskBase {
    public enum TaskStatus {
        PENDING, RUNNING, FINISHED
    }

    public volatile TaskStatus status = TaskStatus.PENDING;

    private final AsyncTask<Object, Void, Object> task = new AsyncTask<Object, Void, Object>() {
        @Override
        protected void onPreExecute() {
            AsyncTaskBase.this.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            return AsyncTaskBase.this.doInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            // FINISHED is set before the hook runs, so a subclass's onPostExecute already sees it.
            status = TaskStatus.FINISHED;
            AsyncTaskBase.this.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            status = TaskStatus.FINISHED;
            AsyncTaskBase.this.onCancelled();
        }
    };

    public final void execute(Object... params) {
        status = TaskStatus.RUNNING;
        // There is one inner AsyncTask per instance, and the platform runs an AsyncTask only once,
        // so each instance can execute a single time.
        task.execute(params);
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }
}
