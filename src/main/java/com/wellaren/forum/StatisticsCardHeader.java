/*
 * Fills the statistics card's header layout. An icon is loaded through Fresco from iconUrl and
 * hidden when that URL is empty. The title view receives the inherited A field, colored by the
 * owning fragment's theme.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.CardHeader;

public final class StatisticsCardHeader extends CardHeader {
    /**
     * Null or empty hides the icon view instead of loading an image.
     */
    public String iconUrl;
    final StatisticsCard card;

    public StatisticsCardHeader(StatisticsCard card, Context context) {
        super(context, R.layout.forum_statistics_cardwithlist_header_info);
        this.card = card;
    }

    @Override
    public final void a(View view) {
        // Each view lookup is null-checked, so a layout lacking the icon or title view just skips
        // that part.
        if (view != null) {
            SimpleDraweeView iconView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
            if (iconView != null) {
                if (TextUtils.isEmpty(this.iconUrl)) {
                    iconView.setVisibility(View.GONE);
                }
                else {
                    try {
                        // Passing the old controller lets Fresco reuse it when the view is
                        // rebound. Animated images do not start on their own. A failure is logged
                        // and leaves the icon view as it was.
                        iconView.setController(Fresco.sDraweeControllerBuilderSupplier.get()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.iconUrl)).build()).setAutoPlayAnimations(false)
                            .setOldController(iconView.getController()).build());
                    }
                    catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            TextView titleView = (TextView) view.findViewById(R.id.card_header_title);
            if (titleView != null) {
                titleView.setText(this.A);
                // The theme is reached through the card's fragment. "DARK" picks the dark title
                // color, and anything else the light one.
                if (this.card.fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    titleView.setTextColor(this.card.fragment.appContext.getResources()
                        .getColor(R.color.theme_dark_title));
                }
                else {
                    titleView.setTextColor(this.card.fragment.appContext.getResources()
                        .getColor(R.color.theme_light_title));
                }
            }
        }
    }
}
