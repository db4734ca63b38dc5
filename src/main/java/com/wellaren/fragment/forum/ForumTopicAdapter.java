/*
 * Shows ForumTopic items with the platform's one-line list layout.
 */
package com.wellaren.fragment.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.wellaren.data.forum.ForumTopic;

import java.util.List;

/** The chat's lines: one topic title each. */
final class ForumTopicAdapter extends ArrayAdapter<ForumTopic> {

    ForumTopicAdapter(Context context, List<ForumTopic> topics) {
        super(context, android.R.layout.simple_list_item_1, topics);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // That layout's root is a TextView, so the cast holds. The base class fills the row from
        // toString, and the title then replaces that text.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).title);
        return row;
    }
}
