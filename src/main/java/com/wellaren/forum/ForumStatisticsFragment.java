/*
 * Hosts the forum statistics screen and chooses a dark or light layout by theme. Once the activity
 * exists, it resolves the forum module from the arguments and hides the card and the empty view.
 * It then starts a StatisticsLoadTask, which reads this fragment's forum, moduleId and appContext
 * fields and fills statsCard and emptyView. A new load also starts on an activity result with
 * request code 111, and from the refresh menu item when no load is running. onCreate must set
 * appContext first, since onCreateView and onActivityCreated read the theme and managers through
 * it.
 */
package com.wellaren.forum;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.model.forum.ForumManager;
import com.wellaren.task.LoadStatus;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;

import it.gmariotti.cardslib.library.view.CardViewNative;

public final class ForumStatisticsFragment extends Fragment {
    /**
     * Package-visible so StatisticsLoadTask can set or replace the card and toggle visibility.
     */
    CardViewNative statsCard;
    /**
     * StatisticsLoadTask loads the forum config first when this module's config is null.
     */
    ForumManager forum;
    protected ApplicationContext appContext;
    protected long moduleId;
    /**
     * The most recently started load; the refresh item checks its status before starting another.
     */
    private StatisticsLoadTask loadTask;
    TextView emptyView;

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bundle.getLong returns 0 when the key is missing. A fragment created without arguments
        // throws here instead.
        this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        this.forum = this.appContext.forumManager.getModule(this.moduleId);
        // Both views are looked up in the activity's hierarchy, not in this fragment's own view,
        // so they must be attached by now.
        this.statsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);
        this.statsCard.setVisibility(View.GONE);
        this.emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
        this.emptyView.setVisibility(View.GONE);
        this.loadTask = new StatisticsLoadTask(this, ((byte) 0));
        this.loadTask.execute(new Void[0]);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 reloads, whatever the result code. Unlike the refresh item, this
        // starts a task even while one is still running.
        if (requestCode == 111) {
            this.loadTask = new StatisticsLoadTask(this, ((byte) 0));
            this.loadTask.execute(new Void[0]);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Set here because onCreateView and onActivityCreated, which run later, dereference it.
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_statistics_option_menu, menu);

        try {
            // When the contrast color for the action bar background is white, the icon is white,
            // otherwise black. A color string that fails to parse is logged and leaves the icon
            // from the menu resource.
            if (ColorUtils.getContrastColor(Color.parseColor(this.appContext.themeManager.theme.ActionBarBgColor))
                == Color.WHITE) {
                menu.findItem(R.id.menu_refresh).setIcon(R.drawable.ic_refresh_white_24dp);
            }
            else {
                menu.findItem(R.id.menu_refresh).setIcon(R.drawable.ic_refresh_black_24dp);
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact, case-sensitive value "DARK" picks the dark layout. The null parent means
        // the root's XML layout attributes are not applied.
        return this.appContext.themeManager.theme.PrimaryBgColor.equals("DARK")
               ? inflater.inflate(R.layout.forum_statistics_dark, null)
               : inflater.inflate(R.layout.forum_statistics_light, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_refresh: {
                // Only reload when no load is running
                if (this.loadTask == null || this.loadTask.status == LoadStatus.FINISHED) {
                    this.loadTask = new StatisticsLoadTask(this, ((byte) 0));
                    this.loadTask.execute(new Void[0]);
                }
            }
        }

        // The refresh item also falls through to the superclass, which returns false by default,
        // so the item counts as unconsumed.
        return super.onOptionsItemSelected(item);
    }
}
