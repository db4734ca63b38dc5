/*
 * A card header for the profile card that shows an avatar and a title. ProfileInfoCard creates it
 * and sets iconUrl and A before the card is shown. a(View) then binds both into the header layout,
 * reading the current theme through the parent card's fragment.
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

import it.gmariotti.cardslib.library.internal.CardHeader;

public final class ProfileHeaderCard  extends CardHeader {
	final ProfileInfoCard parentCard;
    /**
     * A null or empty value selects the theme's default avatar when the header is bound.
     */
    public String iconUrl;
    
	public ProfileHeaderCard(final ProfileInfoCard paramParent, Context context){
		super(context, R.layout.forum_profile_cardwithlist_header_info);
		
		parentCard = paramParent;
	}

    /**
     * Each header view is optional, so a layout that lacks either id just skips that part.
     */
    @Override
	public final void a(View view) {
        // Retrieve elements
        if (view == null)
            return;

        SimpleDraweeView card_header_ico = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
        if (card_header_ico != null) {
        	try {
	        	// An empty URL loads the default avatar as a Fresco resource request, so both
	        	// cases go through a DraweeController and the previous controller can be reused.
	        	if (TextUtils.isEmpty(this.iconUrl)) {
	        		if (parentCard.fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
	        		DraweeController draweeController = Fresco.sDraweeControllerBuilderSupplier.get().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(card_header_ico.getController()).build();
	    			card_header_ico.setController(draweeController);
	        		} else {
	        			DraweeController draweeController = Fresco.sDraweeControllerBuilderSupplier.get().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(card_header_ico.getController()).build();
	        			card_header_ico.setController(draweeController);
	        		}
	        	} else {
	        		Uri uri = Uri.parse(this.iconUrl);
	        		DraweeController draweeController = Fresco.sDraweeControllerBuilderSupplier.get().setUri(uri).setAutoPlayAnimations(false).setOldController(card_header_ico.getController()).build();
	    			card_header_ico.setController(draweeController);
	        	}
        	} catch (Exception ex) {
        		ErrorLogger.log(ex);
	        }
        }
        
        TextView card_header_title = (TextView) view.findViewById(R.id.card_header_title);
        if (card_header_title != null) {
            // The title text is taken from A and colored with the theme's title color; only "DARK"
            // picks the dark color.
            card_header_title.setText(A);
            if (parentCard.fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
        		card_header_title.setTextColor(parentCard.fragment.appContext.getResources().getColor(R.color.theme_dark_title));
        	else 
        		card_header_title.setTextColor(parentCard.fragment.appContext.getResources().getColor(R.color.theme_light_title));
        }
    }
}
