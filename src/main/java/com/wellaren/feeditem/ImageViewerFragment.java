/*
 * Shows one image full screen in a zoomable Fresco view, and lets a tap on the image toggle the
 * action bar and the system UI. onCreate reads the image link and cookie values, first from saved
 * state and then from the fragment arguments, so an argument overrides a saved link. onViewCreated
 * then finds the views and, for links starting with "http", gives the photo view a controller that
 * tries a locally cached copy before the remote URL. Load events go to ImageLoadListener and menu
 * visibility changes go to MenuVisibilityListener, both built with this fragment. The handler and
 * the hide runnable are created lazily by scheduleHideUi and cancelled on pause.
 */
package com.wellaren.feeditem;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.ImageCacheManager;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.UrlUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.HashMap;
import java.util.Map;

import me.relex.photodraweeview.PhotoDraweeView;
import me.relex.photodraweeview.OnViewTapListener;

public final class ImageViewerFragment extends Fragment implements OnViewTapListener {
    private ApplicationContext applicationContext;
    private String cookieDomain;
    private String cookieString;
    private String imageLink;
    boolean loaded;
    /**
     * Package-private and null until scheduleHideUi first runs, so every cancel checks both the
     * handler and the runnable before use.
     */
    Handler handler;
    Runnable hideUiRunnable;
    PhotoDraweeView photoView;
    ProgressBar progressBar;
    /**
     * Only carried across recreation through the "POSITION" key.
     */
    private int position;

    // Restarts the 4 second countdown after which the UI is hidden.
    static void scheduleHideUi(ImageViewerFragment fragment) {
        if (fragment.handler == null) {
            fragment.handler = new Handler();
        }
        if (fragment.hideUiRunnable == null) {
            fragment.hideUiRunnable = new AutoHideRunnable(fragment);
        }
        // Removing before posting means repeated calls restart the delay instead of stacking
        // several hides: calls at 0 s and 3 s give a single hide at 7 s.
        fragment.handler.removeCallbacks(fragment.hideUiRunnable);
        fragment.handler.postDelayed(fragment.hideUiRunnable, 4000L);
    }

    // Called on a tap on the image: toggles the action bar and the system UI.
    @Override
	public final void onViewTap() {
        // A visible bar is hidden and the system bars dimmed; otherwise the bar is shown again.
        // Showing does not schedule an auto-hide here.
        if (((AppCompatActivity) getActivity()).getSupportActionBar().isShowing()) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            // System UI visibility flags need API 14 or later, so older devices only toggle the
            // action bar.
            if (Build.VERSION.SDK_INT >= 14) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
            // The UI is already hidden by the tap, so a pending auto-hide is cancelled.
            if (this.handler != null && this.hideUiRunnable != null) {
                this.handler.removeCallbacks(this.hideUiRunnable);
                return;
            }
            return;
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        if (Build.VERSION.SDK_INT >= 14) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
	public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
	public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
	public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("POSITION")) {
                    this.position = savedInstanceState.getInt("POSITION", 0);
                }
                if (savedInstanceState.containsKey("IMAGE_LINK")) {
                    this.imageLink = savedInstanceState.getString("IMAGE_LINK");
                }
            }
            // The cast needs the app's own Application subclass; if it fails, the catch below logs
            // the exception and the remaining fields stay unset.
            this.applicationContext = (ApplicationContext) getActivity().getApplicationContext();
            Bundle args = getArguments();
            if (args != null) {
                // Applied after the saved state, so a link passed as an argument replaces a
                // restored one.
                if (args.containsKey("IMAGE_LINK")) {
                    this.imageLink = getArguments().getString("IMAGE_LINK");
                }
                if (args.containsKey("COOKIE_STRING")) {
                    this.cookieString = args.getString("COOKIE_STRING");
                }
                if (args.containsKey("COOKIE_DOMAIN")) {
                    this.cookieDomain = args.getString("COOKIE_DOMAIN");
                }
            }
            ((AppCompatActivity) getActivity()).getSupportActionBar().addOnMenuVisibilityListener(new MenuVisibilityListener(this));
            Map<String, String> headerMap = new HashMap<>();
            headerMap.put("Cookie", this.cookieString);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the container attaches the returned view.
        return inflater.inflate(R.layout.image_viewer_item, null);
    }

    @Override
	public final void onDestroy() {
        super.onDestroy();
    }

    @Override
	public final void onDestroyView() {
        super.onDestroyView();
    }

    @Override
	public final void onDetach() {
        // Clears the image held by the view before the fragment detaches.
        this.photoView.setImageBitmap(null);
        super.onDetach();
    }

    @Override
	public final void onPause() {
        super.onPause();
        // Stops a pending auto-hide from running while the fragment is paused.
        if (this.handler != null && this.hideUiRunnable != null) {
            this.handler.removeCallbacks(this.hideUiRunnable);
        }
    }

    @Override
	public final void onResume() {
        WebViewStateManager.onResume(getActivity());
        super.onResume();
    }

    @Override
	public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys that onCreate reads back.
        outState.putInt("POSITION", this.position);
        outState.putString("IMAGE_LINK", this.imageLink);
    }

    @Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
        try {
            View root = getView();
            this.progressBar = (ProgressBar) root.findViewById(R.id.progress);
            this.photoView = (PhotoDraweeView) root.findViewById(R.id.image);
            try {
                // Links that are null or not "http…" get no controller, but the tap listener is
                // still set below.
                if (this.imageLink != null && this.imageLink.startsWith("http")) {
                    Uri uri = Uri.parse(this.imageLink);
                    ImageCacheManager imageCacheManager = this.applicationContext.imageCacheManager;
                    // The same hash key is used both to check the cache and to get the cached URI,
                    // so both lookups refer to the same entry.
                    String key = UrlUtils.hash(uri.toString().getBytes());
                    // The locally cached copy is tried first, then the remote image.
                    ImageRequestBuilder cachedRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageCacheManager.isCached(key) ? imageCacheManager.getCachedUri(key) : null);
                    cachedRequestBuilder.progressiveRenderingEnabled = false;
                    cachedRequestBuilder.localThumbnailPreviewsEnabled = false;
                    ImageRequest backgroundImageRequest = cachedRequestBuilder.build();
                    ImageRequestBuilder remoteRequestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
                    remoteRequestBuilder.progressiveRenderingEnabled = false;
                    remoteRequestBuilder.localThumbnailPreviewsEnabled = false;
                    // Fresco uses the first request in this order that can supply an image, so a
                    // cache hit avoids the network and the remote URL is the fallback.
                    ImageRequest[] imageRequests = {backgroundImageRequest, remoteRequestBuilder.build()};
                    PipelineDraweeControllerBuilder controllerBuilder = Fresco.sDraweeControllerBuilderSupplier.get();
                    controllerBuilder.setFirstAvailableImageRequests(imageRequests);
                    controllerBuilder.setAutoPlayAnimations(true);
                    // Passing the current controller lets Fresco reuse it rather than allocate a
                    // new one.
                    controllerBuilder.setOldController(this.photoView.getController());
                    controllerBuilder.controllerListener = new ImageLoadListener(this);
                    controllerBuilder.getThis();
                    this.photoView.setController(controllerBuilder.build());
                }
            } catch (Exception e2) {
                ErrorLogger.log(e2);
            }
            this.photoView.setOnViewTapListener(this);
        } catch (Exception e22) {
            ErrorLogger.log(e22);
        }
        // The base class is called only after the views are wired up.
        super.onViewCreated(view, savedInstanceState);
    }
}
