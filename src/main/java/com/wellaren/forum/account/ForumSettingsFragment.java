/*
 * Shows a preference screen for one forum module's settings, loaded from an XML resource. It reads
 * the module id from the arguments and rekeys the signature preference with that id, so each forum
 * module stores its own signature.
 */
package com.wellaren.forum.account;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.al.quran.english.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.helper.ActivityHelper;
import com.wellaren.util.ErrorLogger;
import com.github.machinarius.preferencefragment.PreferenceFragment;

public final class ForumSettingsFragment extends PreferenceFragment {
    protected long moduleId;
    private ApplicationContext appContext;
    private EditTextPreference signaturePref;

    public ForumSettingsFragment() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ActivityHelper.applyConfiguration(this.getActivity());
    }

    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    public void onCreate(Bundle savedInstanceState) {
        this.appContext = (ApplicationContext) this.getActivity().getApplicationContext();

        try {
            Bundle args = this.getArguments();
            // Arguments without a module id finish the activity; null arguments leave moduleId at
            // 0, so the key ends in "_0".
            if (args != null) {
                if (args.containsKey("ARG_MODULE_ID")) {
                    moduleId = args.getLong("ARG_MODULE_ID");
                } else {
                    this.getActivity().finish();
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

        // The module id is read before the preferences are added, because rekeying the signature
        // needs it.
        super.onCreate(savedInstanceState);
        this.addPreferencesFromResource(R.xml.forum_settings);

        // The signature is stored per forum module
        signaturePref=(EditTextPreference)this.findPreference("FORUM_SETTINGS_SIGNATURE");
        // For module 42, for example, the key becomes "FORUM_SETTINGS_SIGNATURE_42". The key
        // changes before setText, so the text is stored under the module's key, and a module with
        // no saved signature gets null.
        signaturePref.setKey("FORUM_SETTINGS_SIGNATURE_" + moduleId);
        // The XML loaded the value of the shared key; the module's own value replaces it.
        signaturePref.setText(signaturePref.getSharedPreferences().getString(signaturePref.getKey(), null));
    }

    public void onResume() {
        // Called on every resume and configuration change, before the superclass handles resume.
        ActivityHelper.applyConfiguration(this.getActivity());
        super.onResume();
    }
}
