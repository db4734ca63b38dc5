/*
 * Binds forum users to list rows, reusing each row's child views through a holder kept in the
 * row's tag so recycled rows skip the view lookups. Each row shows an avatar, a name and a
 * secondary text. The avatar is loaded by Fresco from the user's icon URL or is a default picked
 * by the theme, and the text colors also follow the theme's PrimaryBgColor. PeopleLoadTask creates
 * the adapter with the first page of users and appends later pages with addAll.
 */
package com.wellaren.forum;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public final class ForumPeopleAdapter extends ArrayAdapter<ForumUser> {
	final ForumPeopleFragment fragment;
	
    private ApplicationContext appContext;
    private LayoutInflater inflater;
    private int layoutRes;
    /**
     * This is the same list handed to ArrayAdapter, which keeps it as its backing list, so users
     * appended through addAll are also reached by people.get in getView.
     */
    private List<ForumUser> people;

    public ForumPeopleAdapter(final ForumPeopleFragment fragment, Context context, List<ForumUser> people, int layoutRes) {
        // The layout given to super only matters to ArrayAdapter's own getView, which is
        // overridden here; rows are inflated from layoutRes instead.
        super(context, R.layout.forum_people, people);
        
        this.fragment = fragment;
        // The application context outlives any single screen and carries the themeManager read on
        // every bind.
        appContext = (ApplicationContext)context.getApplicationContext();
        this.people = people;
        this.layoutRes = layoutRes;
        this.inflater = (LayoutInflater)appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
	public final View getView(int position, View view, ViewGroup parent) {
        PeopleViewHolder viewHolder = null;
        try {
        if (view != null) {
            viewHolder = (PeopleViewHolder) view.getTag();
        }
        else {
            // A fresh row is built only when no recycled view is offered; its holder is created
            // once and reused for every later user shown in this row.
            view = this.inflater.inflate(this.layoutRes, null, false);
            viewHolder = new PeopleViewHolder(fragment);
            viewHolder.userNameView = ((TextView)view.findViewById(R.id.user_name));
            viewHolder.displayTextView = ((TextView)view.findViewById(R.id.display_text));
            viewHolder.iconView = ((SimpleDraweeView)view.findViewById(R.id.icon_url));
            // Storing the holder in the tag lets a recycled view come back with its child views
            // already found.
            view.setTag(viewHolder);
        }
        
        final ForumUser people = this.people.get(position);
        
        // A null or empty URL falls back to a default avatar; only the exact value "DARK" picks
        // the dark one, and any other theme value picks the light one.
        if(people.iconUrl != null && people.iconUrl.length() > 0) {
        Uri uri = Uri.parse(people.iconUrl);
        // Passing the old controller lets Fresco reuse it for the recycled view, and animated
        // avatars play on their own.
        DraweeController draweeController = Fresco.sDraweeControllerBuilderSupplier.get().setUri(uri).setAutoPlayAnimations(true).setOldController(viewHolder.iconView.getController()).build();
        viewHolder.iconView.setController(draweeController);
        } else {
        	if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
        		viewHolder.iconView.setImageResource(R.drawable.default_avatar_dark);
        	else
        		viewHolder.iconView.setImageResource(R.drawable.default_avatar_light);
        }
        
        if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK")) {
        viewHolder.userNameView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
        viewHolder.displayTextView.setTextColor(appContext.getResources().getColor(R.color.theme_dark_footer));
        } else {
        viewHolder.userNameView.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
        viewHolder.displayTextView.setTextColor(appContext.getResources().getColor(R.color.theme_light_footer));
        }
        
        // The name falls back from displayName to userName: displayName "" with userName "bob"
        // shows "bob", and when both are empty the name view is hidden.
        String displayName = null;
        if (people.displayName != null && people.displayName.length() > 0)
        	displayName = people.displayName;
        else if (people.userName != null && people.userName.length() > 0)
        	displayName = people.userName;
        if (displayName != null && displayName.length() > 0) {
        	viewHolder.userNameView.setVisibility(View.VISIBLE);
        	viewHolder.userNameView.setText(displayName);
        } else {
        	viewHolder.userNameView.setVisibility(View.GONE);
        }
        
        // Visibility is set in both branches because rows are recycled, so a row hidden for one
        // user must be shown again for the next.
        if(people.displayText != null && people.displayText.length() > 0) {
        viewHolder.displayTextView.setVisibility(View.VISIBLE);
        viewHolder.displayTextView.setText(people.displayText);
        } else {
        	viewHolder.displayTextView.setVisibility(View.GONE);
        }
        } catch (Exception ex) {
        	ErrorLogger.log(ex);
        }
        return view;
    }
}
