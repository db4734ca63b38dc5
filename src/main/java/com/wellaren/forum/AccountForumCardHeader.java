package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.a.e_2;

public final class AccountForumCardHeader extends e_2 {

	public String imageUrl;

	final AccountForumCard owner;

	public AccountForumCardHeader(final AccountForumCard card, Context context) {
		super(context, R.layout.forum_account_cardwithlist_header_main);
		owner = card;
	}

	@Override
	public final void a(final View view) {
		if (null != view) {
			final SimpleDraweeView icon = (SimpleDraweeView) view
					.findViewById(R.id.card_header_ico);
			if (null != icon) {
				if (TextUtils.isEmpty(imageUrl)) {
					icon.setVisibility(View.GONE);
				} else {
					try {
						com.facebook.drawee.a.a.c_2 controller = com.facebook.drawee.a.a.a_2.a
								.b().a(com.facebook.imagepipeline.k.d_2.a(Uri
										.parse(imageUrl)).a())
								.a(false).a(icon.getController());
						icon.setController(controller.c());
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			}

			final TextView title = (TextView) view
					.findViewById(R.id.card_header_title);
			if (null != title) {
				title.setText(A);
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
