/*
 * Header for the account forum card, drawn in a(View). It loads imageUrl into the header icon
 * through Fresco, or hides the icon when the URL is empty, and sets the title from A with a colour
 * chosen by the app theme. The theme is reached through the owning card's fragment.
 */
package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.CardHeader;

public final class AccountForumCardHeader extends CardHeader {

	/**
	 * A null or empty value hides the icon rather than loading anything.
	 */
	public String imageUrl;

	final AccountForumCard owner;

	public AccountForumCardHeader(final AccountForumCard card, Context context) {
		super(context, R.layout.forum_account_cardwithlist_header_main);
		owner = card;
	}

	@Override
	public final void a(final View view) {
		// A null view or a missing child view is skipped, so the header binds whatever parts the
		// layout provides.
		if (null != view) {
			final SimpleDraweeView icon = (SimpleDraweeView) view
					.findViewById(R.id.card_header_ico);
			if (null != icon) {
				if (TextUtils.isEmpty(imageUrl)) {
					icon.setVisibility(View.GONE);
				} else {
					try {
						// Passing the icon's current controller as the old one lets Fresco reuse
						// it. Any failure while parsing or building the request is only logged,
						// which leaves the icon showing its previous image.
						PipelineDraweeControllerBuilder controller = Fresco.sDraweeControllerBuilderSupplier
								.get().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri
										.parse(imageUrl)).build())
								.setAutoPlayAnimations(false).setOldController(icon.getController());
						icon.setController(controller.build());
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			}

			final TextView title = (TextView) view
					.findViewById(R.id.card_header_title);
			if (null != title) {
				title.setText(A);
				// The theme is found through the card's owning fragment, so that fragment's
				// appContext must be set by the time the header is bound.
				if (owner.owner.appContext.themeManager.theme.PrimaryBgColor
						.equals("DARK")) {
					title.setTextColor(owner.owner.appContext.getResources()
							.getColor(R.color.theme_dark_title));
				} else {
					title.setTextColor(owner.owner.appContext.getResources()
							.getColor(R.color.theme_light_title));
				}
			}
		}
	}
}
