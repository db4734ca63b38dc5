/*
 * A profile card whose rows come from the items list of key and value pairs. items must be set
 * before init(), because initChildren turns each item into a ProfileInfoRow with the same list
 * icon. initCardHeader builds a ProfileHeaderCard from the fragment's profile. setupChildView
 * fills each row from the child layout that matches the theme.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.model.Smiley;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

import java.util.ArrayList;
import java.util.List;

public final class ProfileInfoCard extends CardWithList {
	/**
	 * initChildren iterates this list, so it has to be assigned before the card is initialised.
	 */
	List<Smiley> items;
	private List<DefaultListObject> rows;
    final ProfileFragment fragment;
    
    public ProfileInfoCard(final ProfileFragment paramFragment, Context context) {
        super(context);
        fragment = paramFragment;
    }
    
    @Override
	public final View setupChildView(DefaultListObject cardListRow, View convertView) { 
        TextView rowLabel = (TextView)convertView.findViewById(R.id.row_label);
        TextView rowValue = (TextView)convertView.findViewById(R.id.row_value);
        ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
        	  
        ProfileInfoRow row = (ProfileInfoRow) cardListRow;
        
        rowLabel.setText(row.label);
        
        // Long values are cut short: a 25-character value shows its first 19 characters plus
        // "...", while a 20-character value is shown whole.
        if (row.value.length() > 20) {
        	rowValue.setText(row.value.substring(0, 19)+"...");
        } else {
        	rowValue.setText(row.value);
        }
        
        icon.setImageResource(row.iconRes);       
        // Every row icon gets the same fixed tint, with alpha 200 of 255, so it is slightly
        // see-through.
        icon.setColorFilter(Color.argb(200, 60, 178, 239));
 	  
        return convertView;
	}
   
	@Override
	protected CardHeader initCardHeader() {
		ProfileHeaderCard header =  new ProfileHeaderCard(this, mContext);
		
		// The title falls back to the generic info string, and the icon to null, when there is no
		// profile or the field is empty.
		if (fragment.profile != null && !TextUtils.isEmpty(fragment.profile.displayName))
		header.A = fragment.profile.displayName;
		else
		header.A = fragment.getString(R.string.info);
		
		if (fragment.profile != null && !TextUtils.isEmpty(fragment.profile.iconUrl))
			header.iconUrl = fragment.profile.iconUrl;
			else
			header.iconUrl = null;
		
		return header;
	}
	
	@Override
	protected void initCard() {
		o();
	}
	
	@Override
	protected List<DefaultListObject> initChildren() {
        rows = new ArrayList<DefaultListObject>();
        
        for (Smiley item: items) {
            ProfileInfoRow row = new ProfileInfoRow(this, this);
            
            row.label = item.key;
            row.value = item.value;
            row.iconRes = R.drawable.ic_view_list_grey600_18dp; 
            
            rows.add(row);
        }
  
        return rows;
	}
	
	@Override
	public final int getChildLayoutId() {
		if (fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
			return R.layout.forum_profile_cardwithlist_item_dark;
		else
			return R.layout.forum_profile_cardwithlist_item_light;
	}
}
