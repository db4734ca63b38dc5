/*
 * Screen where the user types a forum name and URL and checks whether that forum is valid.
 * onCreate takes the application object, sets up WebViewStateManager and reads the selected
 * module. onViewCreated binds the input fields and list, colors the inputs for the theme, wires
 * the add button and URL editor listeners, and creates the forum adapter without attaching it.
 * Validation runs in ForumValidateTask, which fills moduleMap, adds the result to forumAdapter,
 * attaches it to listView and sets adapterReady. The static helpers take the fragment as an
 * argument so listener and task classes in this package can drive the progress dialog and the
 * flags through its package-private fields.
 */
package com.wellaren.feeditem;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apps.bnaise.R;
import com.wellaren.util.ErrorLogger;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.Module;
import com.wellaren.manager.WebViewStateManager;

import info.hoang8f.widget.FButton;

import java.util.Hashtable;
import java.util.List;

public final class ExploreFragment extends Fragment {

    ListView listView;
    private TextView emptyView;
    private ProgressBar progressBar;

    private FButton addButton;
    AutoCompleteTextView nameInput;
    AutoCompleteTextView urlInput;
    ApplicationContext app;
    ProgressDialog progressDialog;
    private List<Module> modules = null;
    /**
     * Rebuilt by ForumValidateTask on each validation, keyed by module guid, to tell whether the
     * validated forum is already added.
     */
    Hashtable<String, Module> moduleMap;
    /**
     * False while a validation is in progress; ForumValidateTask fills and attaches the adapter
     * only while this is false, then sets it to true.
     */
    boolean adapterReady = false;
    boolean modulesChanged = false;

    private Module selectedModule = null;
    ExploreForumAdapter forumAdapter;

    /**
     * Created at field initialization with this fragment, so the listener can reach the fragment's
     * fields once the list is bound in onViewCreated.
     */
    private AdapterView.OnItemClickListener itemClickListener = new ExploreForumItemClickListener(this);

    /**
     * Sets the flag and always returns true.
     */
    static boolean markModulesChanged(final ExploreFragment fragment) {
        fragment.modulesChanged = true;
        return true;
    }

    // Hides the soft keyboard and starts validating the entered forum URL
    static void validateForum(final ExploreFragment fragment) {
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(fragment.urlInput.getWindowToken(), 0);
        // A new task is created on every call, so each submission validates whatever is in
        // urlInput at that moment.
        new ForumValidateTask(fragment).execute();
    }

    /**
     * Does nothing when no dialog was ever shown; any exception thrown by dismiss is logged and
     * swallowed, so the caller carries on.
     */
    static void dismissProgressDialog(final ExploreFragment fragment) {
        try {
            if (fragment.progressDialog != null) {
                fragment.progressDialog.dismiss();
            }
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    /**
     * Each call creates a new dialog and replaces the stored reference, so only the latest dialog
     * can be dismissed through dismissProgressDialog. It can be cancelled with back but not by
     * touching outside.
     */
    static void showProgressDialog(final ExploreFragment fragment) {
        try {
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            fragment.progressDialog.setCancelable(true);
            fragment.progressDialog.setIndeterminate(true);
            fragment.progressDialog.setCanceledOnTouchOutside(false);
            fragment.progressDialog.setMessage(fragment.getString(R.string.progress_title));
            fragment.progressDialog.show();
        } catch (final Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The layout is inflated without a parent, so it is not attached to the container here.
        return inflater.inflate(R.layout.explore_forum, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application object to be an ApplicationContext; otherwise it
        // throws ClassCastException.
        app = (ApplicationContext) getActivity().getApplicationContext();
        WebViewStateManager.init(app);

        selectedModule = app.moduleManager.getSelectedModule();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        emptyView = (TextView) view.findViewById(R.id.empty);
        listView = (ListView) view.findViewById(R.id.list);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        addButton = (FButton) view.findViewById(R.id.add);
        nameInput = (AutoCompleteTextView) view.findViewById(R.id.name);
        urlInput = (AutoCompleteTextView) view.findViewById(R.id.url);


        // Dark theme gets white text with gray hints; any other theme gets black text with dark
        // gray hints.
        if (app.themeManager.theme.PrimaryBgColor.equals("DARK"))
        {
            nameInput.setTextColor(getActivity().getResources().getColor(R.color.white));
            nameInput.setHintTextColor(getActivity().getResources().getColor(R.color.gray));
            urlInput.setTextColor(getActivity().getResources().getColor(R.color.white));
            urlInput.setHintTextColor(getActivity().getResources().getColor(R.color.gray));
        }
        else
        {
            nameInput.setTextColor(getActivity().getResources().getColor(R.color.black));
            nameInput.setHintTextColor(getActivity().getResources().getColor(R.color.dark_gray));
            urlInput.setTextColor(getActivity().getResources().getColor(R.color.black));
            urlInput.setHintTextColor(getActivity().getResources().getColor(R.color.dark_gray));

        }


        addButton.setOnClickListener(new AddButtonClickListener(this));

        urlInput.setOnEditorActionListener(new UrlEditorActionListener(this));

        // A cache color hint of 0 makes the list's scrolling cache transparent.
        listView.setCacheColorHint(0);

        // Forum model
        this.forumAdapter = new ExploreForumAdapter(this, this.app);

        listView.setDividerHeight(0);

        // Add item click event to listView
        listView.setOnItemClickListener(itemClickListener);

        // Records a screen view under the name "ExploreSource".
        app.analytics.trackScreen("ExploreSource");
    }

}
