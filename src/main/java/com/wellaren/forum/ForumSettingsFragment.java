/*
 * Shows the forum settings from an XML preference resource. The signature preference is moved to a
 * key that carries the module id, so each forum module keeps its own signature in shared
 * preferences. The module id comes from the arguments, and a bundle without it finishes the
 * activity. Resume and configuration changes both call WebViewStateManager.onResume with the
 * activity.
 */
package com.wellaren.forum;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.apps.bnaise.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.WebViewStateManager;
import com.wellaren.util.ErrorLogger;
import com.github.machinarius.preferencefragment.PreferenceFragment;

public final class ForumSettingsFragment extends PreferenceFragment {
    protected long moduleId;
    private ApplicationContext appContext;
    private EditTextPreference signaturePref;

    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WebViewStateManager.onResume(this.getActivity());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();

        try {
            Bundle args = this.getArguments();
            // With no arguments bundle, nothing finishes and moduleId stays 0, so the signature
            // key becomes "FORUM_SETTINGS_SIGNATURE_0".
            if (args != null) {
                if (args.containsKey("ARG_MODULE_ID")) {
                    this.moduleId = args.getLong("ARG_MODULE_ID");
                }
                else {
                    // finish() does not end this method: the rest of onCreate still runs, with
                    // moduleId at 0.
                    this.getActivity().finish();
                }
            }
        }
        catch (Exception e) {
            ErrorLogger.log(e);
        }

        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.forum_settings);
        // The signature is stored per forum module
        this.signaturePref = (EditTextPreference) this.findPreference("FORUM_SETTINGS_SIGNATURE");
        // Module 42 gives the key "FORUM_SETTINGS_SIGNATURE_42". Changing the key after inflation
        // does not reload the value, hence the explicit read below.
        this.signaturePref.setKey("FORUM_SETTINGS_SIGNATURE_" + this.moduleId);
        // The text is null when no signature has been saved yet under this module's key.
        this.signaturePref.setText(this.signaturePref.getSharedPreferences().getString(this.signaturePref.getKey(), null));
    }

    @Override
    public final void onResume() {
        WebViewStateManager.onResume(this.getActivity());
        super.onResume();
    }
}
