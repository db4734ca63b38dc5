/*
 * Builds the list rows for ExploreForumItem entries shown by ExploreFragment. Each row gets an
 * icon from the item's URL, with a built-in drawable as the fallback, a resolved title colored for
 * the current theme, and a check box tinted by the item's checked flag. Views are inflated once
 * per row and reused through an ExploreForumRowHolder kept in the view's tag. ForumValidateTask
 * fills this adapter and attaches it to the fragment's list.
 */
package com.wellaren.feeditem;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.wellaren.util.ResourceStringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ExploreForumAdapter extends ArrayAdapter<ExploreForumItem> {

    private Context context;
    final ExploreFragment fragment;

    public ExploreForumAdapter(final ExploreFragment fragment,
                               final Context context_) {

        // Passing 0 as the layout id works only because getView is overridden and inflates
        // explore_forum_row directly.
        super(context_, 0);

        this.fragment = fragment;
        this.context = context_;
    }

    @Override
    public final View getView(int position, View convertView, final ViewGroup parent) {

        final ExploreForumItem item = getItem(position);
        ExploreForumRowHolder holder = null;

        // New rows are inflated and their child views cached; reused rows get the cached holder
        // back, so all row content below is reassigned on every call.
        if (convertView == null) {

            final LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.explore_forum_row, null);
            holder = new ExploreForumRowHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.icon = (SimpleDraweeView)convertView.findViewById(R.id.icon);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);

        } else {
            holder = (ExploreForumRowHolder) convertView.getTag();
        }

        // A null iconUrl, or an exception while parsing or loading it, leaves setImageUri false
        // and selects the default drawable.
        if (holder.icon != null) {
            boolean setImageUri = false;
            if (item.iconUrl != null) {
                try {
                    holder.icon.setImageURI(Uri.parse(item.iconUrl));
                    setImageUri = true;
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }

            if (setImageUri == false) {
                holder.icon.setImageResource(R.drawable.ic_app_menu_feed);
            }
        }


        String t = ResourceStringUtils.getString(context, item.title);
        holder.title.setText(t);

        // dark theme
        if (this.fragment.app.themeManager.theme.PrimaryBgColor.equals("DARK"))
        {
            holder.title.setTextColor(this.fragment.getResources().getColor(R.color.main_text_dark));
        }
        else
        {
            holder.title.setTextColor(this.fragment.getResources().getColor(R.color.main_text_light));
        }

        // Setting both the image and the filter in each branch clears whatever a recycled row
        // showed before: a blue-tinted filled box when checked, a gray outline otherwise.
        if (item.checked == true) {
            holder.checkbox.setImageResource(R.drawable.ic_check_box_grey600_24dp);
            holder.checkbox.setColorFilter(android.graphics.Color.argb(200, 60, 178, 239));


        } else {
            holder.checkbox.setImageResource(R.drawable.ic_check_box_outline_blank_grey600_24dp);
            holder.checkbox.setColorFilter(android.graphics.Color.argb(200, 200, 200, 200));


        }

        return convertView;
    }

}
