/*
 * A cardslib list card with one row per statistic. rows must be set before init(), because
 * initChildren turns each Smiley's key and value into a StatisticsRowCard with a fixed list icon.
 * The header shows the fragment's "statistics" string. Child layouts follow the fragment's theme,
 * and row values longer than 20 characters are cut short.
 */
package com.wellaren.forum;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.model.Smiley;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.prototypes.CardWithList.DefaultListObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StatisticsCard extends CardWithList {
    /**
     * StatisticsLoadTask sets this before calling init(). It must not be null when initChildren
     * iterates it.
     */
    List<Smiley> rows;
    final ForumStatisticsFragment fragment;
    private List<DefaultListObject> cards;

    public StatisticsCard(ForumStatisticsFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public final View setupChildView(DefaultListObject item, View view) {
        TextView labelView = (TextView) view.findViewById(R.id.row_label);
        TextView valueView = (TextView) view.findViewById(R.id.row_value);
        ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        StatisticsRowCard row = (StatisticsRowCard) item;
        labelView.setText(row.title);
        // A 25-character value shows its first 19 characters plus "...", 22 characters in all. A
        // value of exactly 20 is shown whole.
        if (row.value.length() > 20) {
            valueView.setText(row.value.substring(0, 19) + "...");
        }
        else {
            valueView.setText(row.value);
        }

        iconView.setImageResource(row.iconRes);
        // Every icon gets the same fixed tint, with alpha 200 of 255.
        iconView.setColorFilter(Color.argb(200, 60, 178, 239));
        return view;
    }

    @Override
    protected final CardHeader initCardHeader() {
        StatisticsCardHeader header = new StatisticsCardHeader(this, this.mContext);
        header.A = this.fragment.getString(R.string.statistics);
        return header;
    }

    @Override
    protected final void initCard() {
        this.o();
    }

    @Override
    protected final List<DefaultListObject> initChildren() {
        // A new list on each call, so building the children again does not keep old rows.
        this.cards = new ArrayList();

        Iterator iterator = this.rows.iterator();
        while(iterator.hasNext()) {
            StatisticsRowCard rowCard = new StatisticsRowCard(this, this);
            Smiley row = (Smiley) iterator.next();
            rowCard.title = row.key;
            rowCard.value = row.value;
            rowCard.iconRes = R.drawable.ic_view_list_grey600_18dp;
            this.cards.add(rowCard);
        }

        return this.cards;
    }

    @Override
    public final int getChildLayoutId() {
        // Only the exact value "DARK" picks the dark row layout; any other value picks light.
        return this.fragment.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")
               ? R.layout.forum_statistics_cardwithlist_item_dark
               : R.layout.forum_statistics_cardwithlist_item_light;
    }
}
