/*
 * Wraps an AsyncTask so subclasses override plain hooks without generic parameters, and tracks
 * progress in a public status: PENDING until execute, RUNNING from pre-execute, FINISHED after a
 * result or a cancellation.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs doInBackground() off the UI thread and onPostExecute(result) on it, as AsyncTask does.
 */
public abstract class BackgroundTask {
	public LoadStatus status = LoadStatus.PENDING;
	/**
	 * Null until execute is first called.
	 */
	protected AsyncTask<Void, Void, Object> asyncTask;

	protected void onPreExecute() {
	}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	/**
	 * Each call builds a fresh AsyncTask, because one AsyncTask instance can be executed only
	 * once.
	 */
	public final void execute(Void... params) {
		asyncTask = new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				status = LoadStatus.RUNNING;
				BackgroundTask.this.onPreExecute();
			}

			@Override
			protected Object doInBackground(Void... voids) {
				return BackgroundTask.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				status = LoadStatus.FINISHED;
				BackgroundTask.this.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				status = LoadStatus.FINISHED;
				BackgroundTask.this.onCancelled();
			}
		};
		asyncTask.execute(params);
	}
}
