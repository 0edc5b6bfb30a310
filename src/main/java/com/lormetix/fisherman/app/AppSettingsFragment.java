/*
 * Builds the settings screen at runtime by stacking XML preference resources under titled
 * categories, then wires behaviour onto individual keys. Bound preferences get their summary
 * filled once from the stored string value, and from then on any change restarts MainActivity
 * through ChangeListener. The backup and recovery buttons open a ConfirmDialog whose callback
 * carries out the action, and an ads category with a reset button is added only when consent was
 * already asked and settings.enabled is true. The activity title and the preference screen title
 * are kept in step between onCreatePreferences and onStart.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.lormetix.common.ConfirmDialog;
import com.lormetix.common.SystemUtils;

public class AppSettingsFragment extends PreferenceFragmentCompat
{
	private AppSettings settings = AppSettings.getInstance();

	/**
	 * Passes rootKey under the argument key that PreferenceFragmentCompat reads as its preference
	 * root, so the base class picks it up before onCreatePreferences runs.
	 */
	public static AppSettingsFragment newInstance(String rootKey)
	{
		Bundle args = new Bundle();
		args.putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", rootKey);

		AppSettingsFragment fragment = new AppSettingsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The listeners are built once per fragment instance and hold a back reference to it;
	 * summaryProvider is static because it keeps no state.
	 */
	private Preference.OnPreferenceClickListener recoveryClickListener = new RecoveryClickListener(this);
	private Preference.OnPreferenceClickListener backupClickListener = new BackupClickListener(this);

	private Preference.OnPreferenceChangeListener changeListener = new ChangeListener(this);
	private static Preference.OnPreferenceChangeListener summaryProvider = new SummaryProvider();

	private Preference.OnPreferenceClickListener resetAdsClickListener = new ResetAdsPreferenceClickListener(this);

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String relativeRootKey)
    {
	    final FragmentActivity activity = getActivity();

	    // With no host activity there is no context for the categories, so the screen is left
	    // empty.
	    if (activity == null) return;

	    Preference pref = new PreferenceCategory(activity);

	    // Основные настройки
	    addPreferencesFromResource(R.xml.pref_empty);
	    pref.setTitle(R.string.pref_header_general);
	    getPreferenceScreen().addPreference(pref);

	    addPreferencesFromResource(R.xml.pref_general);
	    bindPreference(findPreference("app_lang"));
	    bindPreference(findPreference("app_style"));

	    // Настройка системе мер
	    pref = new PreferenceCategory(activity);
	    pref.setTitle(R.string.pref_header_units);
	    getPreferenceScreen().addPreference(pref);

	    addPreferencesFromResource(R.xml.pref_units);

	    // Настройка анекдотов
	    pref = new PreferenceCategory(activity);
	    pref.setTitle(R.string.menu_jokes);
	    getPreferenceScreen().addPreference(pref);

	    addPreferencesFromResource(R.xml.pref_jokes);

	    // Данные
	    pref = new PreferenceCategory(activity);
	    pref.setTitle(R.string.pref_header_data);
	    getPreferenceScreen().addPreference(pref);

	    addPreferencesFromResource(R.xml.pref_data);

	    // Поделиться
	    pref = new PreferenceCategory(activity);
	    pref.setTitle(R.string.pref_header_share);
	    getPreferenceScreen().addPreference(pref);

	    addPreferencesFromResource(R.xml.pref_share);

	    // findPreference on the manager returns null if the key is missing from the loaded XML, so
	    // these keys must exist in the data resources.
	    getPreferenceManager().
	    findPreference("backup_button").
	    setOnPreferenceClickListener(backupClickListener);

	    getPreferenceManager().
	    findPreference("recovery_button").
	    setOnPreferenceClickListener(recoveryClickListener);

	    // Each bindPreference call fills the summary from the stored string (default "") and
	    // installs changeListener; summaryProvider is not attached as the change listener, so a
	    // summary is refreshed only when the screen is rebuilt after the restart.
	    bindPreference(findPreference("main_page"));
	    bindPreference(findPreference("jokes_font_size"));

	    bindPreference(findPreference("length_unit"));
	    bindPreference(findPreference("weight_unit"));
	    bindPreference(findPreference("temperature_unit"));
	    bindPreference(findPreference("pressure_unit"));
	    bindPreference(findPreference("number_unit"));

	    bindPreference(findPreference("share_diary"));
	    bindPreference(findPreference("share_trophy"));

	    // Настройка согласия на рекламу
	    if (settings.consentAsked && settings.enabled)
	    {
		    // This block is entered only when settings.consentAsked and settings.enabled are both
		    // true; otherwise the ads category and reset_ads_button never exist, so its listener
		    // is set only here.
		    pref = new PreferenceCategory(activity);
		    pref.setTitle(R.string.pref_header_ads);
		    getPreferenceScreen().addPreference(pref);

		    addPreferencesFromResource(R.xml.pref_ads);

		    getPreferenceManager().
		    findPreference("reset_ads_button").
		    setOnPreferenceClickListener(resetAdsClickListener);
	    }

        // The screen title is copied from the activity so that onStart can write it back to the
        // activity later.
        getPreferenceScreen().setTitle(getActivity().getTitle());
    }

    /**
     * A preference value change listener that restarts the main activity.
     */
	private class ChangeListener implements Preference.OnPreferenceChangeListener
	{
		final AppSettingsFragment owner;

		ChangeListener(AppSettingsFragment owner)
		{
			this.owner = owner;
		}

		/**
		 * Returning true lets the new value be saved; the restart is triggered before the
		 * preference framework persists it.
		 */
		@Override
		public boolean onPreferenceChange(Preference preference, Object value)
		{
			owner.restartMainActivity();
			return true;
		}
	}

	/**
	 * A preference value change listener that updates the preference's summary
	 * to reflect its new value.
	 */
	private static class SummaryProvider implements Preference.OnPreferenceChangeListener
	{
		@Override
		public boolean onPreferenceChange(Preference preference, Object value)
		{
			// value.toString() throws on a null value, so callers pass "" as the default rather
			// than null.
			String stringValue = value.toString();

			if (preference instanceof ListPreference)
			{
				// For list preferences, look up the correct display value in the preference's 'entries' list.
				ListPreference listPreference = (ListPreference)preference;
				// findIndexOfValue returns -1 for a value not in entryValues, which clears the
				// summary; for example, entryValues {"km","mi"} with value "mi" gives index 1 and
				// shows the second entry.
				int index = listPreference.findIndexOfValue(stringValue);

				// Set the summary to reflect the new value.
				preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
			}
			else if (preference instanceof EditTextPreference)
			{
				// For EditTextPreferences, set the summary to a password mask of the chosen value.
				int length = stringValue.length();
				// A stored value "abc" becomes the summary "***", so only its length is visible.
				StringBuilder passStars = new StringBuilder(length);
				for (int i = 0; i < length; i++) passStars.append('*');
				preference.setSummary(passStars);
			}
			else
			{
				// For all other preferences, set the summary to the value's simple string representation.
				preference.setSummary(stringValue);
			}
			return true;
		}
	}

	/*
     * Binds the change listener to a preference and sets its summary
     * (line of text below the preference title) from the current value.
     */
	private void bindPreference(Preference preference)
	{
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(changeListener);

		// Update the summary immediately with the preference's current value.
		summaryProvider.onPreferenceChange(preference, androidx.preference.PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

    /**
     * Finishes the current activity and starts MainActivity with CLEAR_TOP and NEW_TASK, so an
     * existing MainActivity and everything above it are cleared and the new settings take effect
     * in a fresh instance.
     */
    final void restartMainActivity()
    {
        Activity activity = getActivity();
        if (activity != null) activity.finish();

	    Intent intent = new Intent(getActivity(), MainActivity.class);
	    // CLEAR_TOP removes the activities above an existing MainActivity instead of stacking
	    // another copy.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);        // back stack is cleared
	    // NEW_TASK is needed because the intent may be started once the host activity is already
	    // finishing.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);         // creates new task
	    startActivity(intent);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		Activity activity = getActivity();
		if (activity == null)
		{
			return;
		}

		// Restores the activity title from the screen title that onCreatePreferences stored.
		activity.setTitle(getPreferenceScreen().getTitle());
	}

	/**
	 * Opens the recovery confirmation; returning true marks the click as handled.
	 */
	private class RecoveryClickListener implements Preference.OnPreferenceClickListener
	{
		final AppSettingsFragment owner;

		RecoveryClickListener(AppSettingsFragment owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			showRecoveryDialog(owner.getActivity());

			return true;
		}
	}

	/**
	 * Opens the backup confirmation; returning true marks the click as handled.
	 */
	private class BackupClickListener implements Preference.OnPreferenceClickListener
	{
		final AppSettingsFragment owner;

		BackupClickListener(AppSettingsFragment owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean onPreferenceClick(Preference preference)
		{
			showBackupDialog(owner.getActivity());

			return true;
		}
	}

	// Подтверждение восстановления данных
	void showRecoveryDialog(Context context)
	{
		Activity activity = getActivity();
		// Without an attached activity there is no fragment manager to show the dialog with.
		if (activity == null) return;

		ConfirmDialog dialogFragment = new ConfirmDialog();

		// The title, message and warning icon come from resources; the icon is resolved from the
		// current theme attribute so it follows the app style.
		dialogFragment.setMessageResources(R.string.menu_recovery,
			R.string.qry_recovery,
			SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src),
			context.getResources());

		// The restore itself runs only when ConfirmDialog invokes this callback on confirmation.
		dialogFragment.callback = new RestoreConfirmListener(this);

		// Backup and recovery share the same tag, so only one of these confirmations is identified
		// at a time in the fragment manager.
		dialogFragment.show(getActivity().getSupportFragmentManager(), "backup_and_restore");
	}

	// Подтверждение резервного копирования
	void showBackupDialog(Context context)
	{
		Activity activity = getActivity();
		if (activity == null) return;

		ConfirmDialog dialogFragment = new ConfirmDialog();

		// Uses the info icon from the theme, unlike the warning icon for recovery.
		dialogFragment.setMessageResources(R.string.menu_backup_title,
			R.string.menu_backup,
			SystemUtils.resolveThemeAttribute(context, R.attr.info_resource_src),
			context.getResources());

		// The backup runs in BackupActionListener only after the user confirms.
		dialogFragment.callback = new BackupActionListener(this);

		dialogFragment.show(getActivity().getSupportFragmentManager(), "backup_and_restore");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View result = super.onCreateView(inflater, container, savedInstanceState);

		// Retaining the instance keeps the fragment and its listener fields across configuration
		// changes instead of recreating them.
		setRetainInstance(true);

		return result;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The list view is cast to ViewGroup and made non-focusable, while dividers are removed
		// for the whole list.
		ViewGroup root = (ViewGroup)getListView();
		setDivider((Drawable)null);
		root.setFocusable(false);
	}
}
