/*
 * Builds a fixed list of about and credit entries and acts on a tapped entry. onCreateView fills
 * the instance's ItemsList, wraps that same list in a TEAMAdapter and sets it as the list adapter.
 * onListItemClick reads the tapped entry back from ItemsList by position, so the list order and
 * the adapter order have to stay the same. Each entry's flags decide what a tap does: click_flag
 * starts an activity named by package and class, and html_flag opens the html string with
 * ACTION_VIEW.
 */
package com.dalrotro.CWMinstaler.UI;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.dalrotro.CWMinstaler.R;
import com.dalrotro.CWMinstaler.adapter.TEAMAdapter;
import com.dalrotro.CWMinstaler.format.ListItems;

import java.util.ArrayList;

public class about_frag extends ListFragment
{
	/**
	 * Scratch reference reused for each entry while the list is built; after onCreateView it
	 * points at the last entry added.
	 */
	private ListItems							Items;
	private TEAMAdapter							Adapter;

	/**
	 * Backing list for Adapter. It belongs to the fragment instance, so it outlives a view that is
	 * rebuilt while the instance is kept.
	 */
	private ArrayList<ListItems>				ItemsList = new ArrayList<ListItems> ();

	private SharedPreferences					Settings;
	private SharedPreferences.Editor			SettingsEditor;

	/**
	 * The content argument is not used; every instance starts empty and fills its list in
	 * onCreateView.
	 */
	public static about_frag newInstance(String content) 
	{
		about_frag f = new about_frag();
		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		// Stores this tab's name under the key "tab" before the superclass saves its own state.
		outState.putString("tab", "about"); 
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView (final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		View layout = inflater.inflate(R.layout.list_layout, null);

		// The adapter wraps ItemsList itself, so entries added below reach the screen once
		// notifyDataSetChanged runs.
		Adapter = new TEAMAdapter (getActivity(), R.layout.list_layout, ItemsList);

		// All nine entries are added in one pass, so a second onCreateView on the same instance
		// finds at least three entries and adds no duplicates.
		if (ItemsList.size() < 3)
		{
			Items = new ListItems ();
			ItemsList.add(Items);
			Items.title = "Example Devs";
			Items.caption = "Xperia Toolbox is created and maintained by appdev, click here to visit our site for more of our work!";
			Items.icon = R.drawable.team_icon;
			Items.caption_flag = true;
			Items.icon_flag = true;
			Items.html = "http://www.devteam.example";
			Items.html_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.title = "Thread Link";
			Items.caption = "Please report all bugs and issues here!";
			Items.icon = R.drawable.team_icon_web;
			Items.caption_flag = true;
			Items.icon_flag = true;
			Items.html = "http://forum.xda-developers.com/";
			Items.html_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.title = "RecDev CWM Recovery";
			Items.caption = "Found an issue with his recovery buzz in here!";
			Items.icon = R.drawable.team_icon_web;
			Items.caption_flag = true;
			Items.icon_flag = true;
			Items.html = "http://forum.xda-developers.com/showthread.php?t=1345741";
			Items.html_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.title = "Version";
			try 
			{
				// versionName comes from the package info looked up by this app's own package name
				// with flags 0. If that lookup throws NameNotFoundException, a fixed caption is
				// used instead.
				Items.caption = "Version - " + getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName + "\nClick to rate my App!";
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				Items.caption = "HAXZORS";
			}
			Items.icon = R.drawable.team_icon_about;
			Items.caption_flag = true;
			Items.icon_flag = true;
			Items.html = "https://play.google.com/store/apps/details?id=com.dalrotro.CWMinstaler&hl=en";
			Items.html_flag = true;

			// Heading entry: its caption is switched off, and it sets no link or activity fields.
			Items = new ListItems ();
			ItemsList.add(Items);
			Items.title = "Credits!";
			Items.caption_flag = false;
			Items.icon = R.drawable.team_icon_about;
			Items.icon_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.caption = "Testing + Bug Fixes";
			Items.title = "tester_one";
			Items.caption_flag = true;
			Items.icon = R.drawable.team_icon_trans;
			Items.icon_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.caption = "Greek - Translation";
			Items.title = "translator_el";
			Items.caption_flag = true;
			Items.icon = R.drawable.team_icon_trans;
			Items.icon_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.caption = "Japanese - Translation";
			Items.title = "translator_ja";
			Items.caption_flag = true;
			Items.icon = R.drawable.team_icon_trans;
			Items.icon_flag = true;

			Items = new ListItems ();
			ItemsList.add(Items);
			Items.title = "ActionBar";
			Items.caption = "Built on the ActionBar Sherlock Framework";
			Items.icon = R.drawable.abs_icon;
			Items.caption_flag = true;
			Items.icon_flag = true;
			Items.html = "http://actionbarsherlock.com/";
			Items.html_flag = true;

			setListAdapter(Adapter);
		}

		// Runs whether or not entries were just added, so the adapter always redraws from the
		// current ItemsList.
		Adapter.notifyDataSetChanged();
		return layout;
	}

	@Override
	public void onListItemClick(ListView l, View v, int clickposition, long id) 
	{
		super.onListItemClick(l, v, clickposition,id);

		// The clicked position is used directly as the ItemsList index, which holds because the
		// adapter is built on that list.
		if (ItemsList.get(clickposition).click_flag)
		{
			try
			{
				Intent intent = new Intent();
				intent.setClassName(
						ItemsList.get(clickposition).click_package,
						ItemsList.get(clickposition).click_class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				// If no activity matches the package and class, a toast reports it and the
				// fragment keeps running.
				Toast.makeText(getActivity(), "She's Daed Jim! No Activity Found!", Toast.LENGTH_LONG).show();
			}
		}
		// This is checked separately from click_flag, so an entry with both flags set starts the
		// activity first and then opens the link.
		if (ItemsList.get(clickposition).html_flag)
		{
			try
			{
				// Uri.parse passes the html string to whatever app handles ACTION_VIEW for it. If
				// no app does, ActivityNotFoundException leads to the toast below.
				Intent BrowserIntent = new Intent (Intent.ACTION_VIEW, Uri.parse(ItemsList.get(clickposition).html));
				BrowserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(BrowserIntent);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(getActivity(), "She's Dead Jim! Cannot launch Browser!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
