/*
 * Handles drawer menu selections for MainActivity: it closes the drawer first, then either swaps
 * the shown fragment by tag, starts settings for result, opens the handbook chooser or about
 * screen, or starts a purchase. The item passed to the constructor, not the selected one, decides
 * whether buying is allowed. Every selection, including unknown ids, returns true.
 */
package com.lormetix.fisherman.app;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener
{
	final MainActivity mainActivity;
	/**
	 * The buy menu item whose visibility gates the purchase flow.
	 */
	final MenuItem item;

	NavigationItemListener(MainActivity mainActivity, MenuItem item)
	{
		this.mainActivity = mainActivity;
		this.item = item;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem)
	{
		// Закрываем Drawer:
		mainActivity.drawerLayout.closeDrawers();

		// Выбор пункта меню
		switch (menuItem.getItemId())
		{
			case R.id.drawer_forecast:
				mainActivity.showFragment("weather_fragment", false);
				break;
			case R.id.drawer_diary:
				mainActivity.showFragment("diary_fragment", false);
				break;
			case R.id.drawer_settings:
				Intent intent = new Intent(mainActivity, SettingsActivity.class);
				// Request code 100 lets MainActivity recognise the settings result, for example
				// after a restart-causing change.
				mainActivity.startActivityForResult(intent, 100);
				break;
			case R.id.drawer_handbooks:
				HandbookDialogFragment dlg = new HandbookDialogFragment();
				// The chosen handbook is delivered back through TagDialogCallback, which holds
				// this listener.
				dlg.callback = new TagDialogCallback(this);
				dlg.show(mainActivity.getSupportFragmentManager(), "get_handbook_view");
				break;
			case R.id.drawer_about:
				mainActivity.startActivity(new Intent(mainActivity, AboutActivity.class));
				break;
			case R.id.drawer_buy:
				// A hidden buy item means the purchase is not offered, so the selection does
				// nothing.
				if (item.isVisible())
					mainActivity.launchPurchase();
				break;
			case R.id.drawer_trophy:
				mainActivity.showFragment("trophy_fragment", false);
				break;
			case R.id.drawer_all_trophy:
				mainActivity.showFragment("all_trophy_fragment", false);
				break;
			case R.id.drawer_jokes:
				mainActivity.showFragment("jokes_fragment", false);
				break;
		}

		// Returning true marks the item as selected even when no case matched.
		return true;
	}
}
