// Stand-in for Fresco's DraweeController: what a drawee view shows; loads the first of its image requests that can be read.
package com.facebook.drawee.interfaces;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.wellaren.util.ErrorLogger;

public class DraweeController {
	private final ImageRequest[] requests;
	private final ControllerListener listener;

	public DraweeController(ImageRequest[] requests, ControllerListener listener) {
		this.requests = requests;
		this.listener = listener;
	}

	// Called by the view the controller is set on. Images load on the thread pool, so that they don't queue behind the
	// app's own serial tasks.
	public void show(final SimpleDraweeView view) {
		view.setImageDrawable(null);
		final Context context = view.getContext();
		new AsyncTask<Void, Void, Drawable>() {
			private Exception error;

			@Override
			protected Drawable doInBackground(Void... params) {
				for (ImageRequest request : requests) {
					try {
						// Each request is read whole, without Fresco's memory and disk caches.
						Drawable image = request.load(context);
						if (image != null) {
							return image;
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
						error = e;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Drawable image) {
				if (view.getController() != DraweeController.this) {
					return;
				}
				if (image != null) {
					view.setImageDrawable(image);
					if (listener != null) {
						listener.onFinalImageSet();
					}
				} else if (listener != null) {
					listener.onFailure(error);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
