/*
 * Binds the header of an account card: when a header view is passed to a(View), it loads an avatar
 * into the card_header_ico image and styles the card_header_title text. The avatar comes from
 * avatarUrl when it is set. Otherwise a dark or light default drawable is chosen by the app theme,
 * which is reached through owner.owner.appContext. Image errors are logged and do not stop the
 * title from being bound.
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
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Card with Header thumbnail.
 * <p/>
 */
public final class AccountHeaderCard extends it.gmariotti.cardslib.library.internal.CardHeader
{
    /**
     * Read each time a(View) runs, so it must be assigned before the header is bound. A null or
     * empty value selects the theme's default avatar.
     */
    public String               avatarUrl;
    final ForumAccountCard      owner;

    public AccountHeaderCard(ForumAccountCard card, Context context)
    {
        //Use this resource to design your content
        super(context, R.layout.forum_account_cardwithlist_header_main);
        // Kept only to reach the shared application context, and through it the theme and
        // resources, at bind time.
        this.owner = card;
    }

    @Override
    public void a(View view)
    {
        // A null view, or a layout without one of the expected ids, skips that part of the binding
        // instead of failing.
        if (view != null) {
            //Set the thumbnail
            SimpleDraweeView myImageView = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
            if (myImageView != null) {

                // Wrapped so that a failure, such as an unparsable URL, is only logged and the
                // title below is still set.
                try {
                    if (TextUtils.isEmpty(this.avatarUrl)) {
                        // The theme name "DARK" picks the dark default avatar; every other value
                        // picks the light one.
                        if (owner.owner.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            // Passing the current controller lets Fresco reuse it rather than
                            // allocate a new one on every bind.
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(myImageView.getController())
                                    .build();
                            myImageView.setController(controller);
                        } else {
                            DraweeController controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(myImageView.getController())
                                    .build();
                            myImageView.setController(controller);
                        }
                    } else {
                        Uri imgUri = Uri.parse(this.avatarUrl);
                        myImageView.setController(Fresco.newDraweeControllerBuilder()
                                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(imgUri).build()).setAutoPlayAnimations(false).setOldController(myImageView.getController())
                                .build());
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }

            TextView mTitleTextView = (TextView) view.findViewById(R.id.card_header_title);
            if (mTitleTextView != null) {
                mTitleTextView.setText(A);

                if (owner.owner.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                    mTitleTextView.setTextColor(owner.owner.appContext.getResources().getColor(R.color.theme_dark_title));
                } else {
                    mTitleTextView.setTextColor(owner.owner.appContext.getResources().getColor(R.color.theme_light_title));
                }
            }
        }
    }
}
