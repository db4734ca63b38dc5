// Stand-in for Fresco's DraweeController (obfuscated com.facebook.drawee.c.a): loads the first of its image requests that can be read.
package com.facebook.drawee.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.wellaren.util.ErrorLogger;

public class a_2 implements DraweeController {
	private final com.facebook.imagepipeline.k.a_2[] requests;
	private final ControllerListener listener;

	public a_2(com.facebook.imagepipeline.k.a_2[] requests, ControllerListener listener) {
		this.requests = requests;
		this.listener = listener;
	}

	// Images load on the thread pool, so that they don't queue behind the app's own serial tasks.
	@Override
	public void show(final SimpleDraweeView view) {
		view.setImageDrawable(null);
		final Context context = view.getContext();
		new AsyncTask<Void, Void, Drawable>() {
			private Exception error;

			@Override
			protected Drawable doInBackground(Void... params) {
				for (com.facebook.imagepipeline.k.a_2 request : requests) {
					try {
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
				if (view.getController() != a_2.this) {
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
