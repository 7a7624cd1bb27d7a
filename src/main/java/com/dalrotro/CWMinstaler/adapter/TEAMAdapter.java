/*
 * Renders ListItems into about_item rows for a list view. getView reuses convertView when one is
 * given and inflates a new row otherwise. It always sets the title, shows the caption only when
 * caption_flag is true, and picks the icon's visibility from the three states of icon_flag.
 */
package com.dalrotro.CWMinstaler.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotro.CWMinstaler.R;
import com.dalrotro.CWMinstaler.format.ListItems;

import java.util.ArrayList;

public class TEAMAdapter extends ArrayAdapter<ListItems> {
	private Activity context = null;
	/**
	 * This is the same list passed to super, so rows read the list the ArrayAdapter holds.
	 */
	private ArrayList<ListItems> AppDataItems = null;

	private ImageView iconImage;
	

	public TEAMAdapter(Activity context, int textViewResourceId,
			ArrayList<ListItems> appMemoryDataItems) {
		super(context, textViewResourceId, appMemoryDataItems);

		this.context = context;
		this.AppDataItems = appMemoryDataItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;

		// A row is inflated only when no recycled view is supplied.
		if (row == null) {
			LayoutInflater inflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			row = inflater.inflate(R.layout.about_item, null);
		}

		ListItems item = AppDataItems.get(position);

		// A null item returns the row untouched, so a recycled row keeps its previous content.
		if (item != null) {
			TextView nameTextView = (TextView) row.findViewById(R.id.tv_title);
			nameTextView.setText(item.title);

			TextView captionTextView = (TextView) row.findViewById(R.id.tv_caption);
			// caption_flag is unboxed here, so it must not be null.
			if (item.caption_flag) {
				captionTextView.setVisibility(View.VISIBLE);
				captionTextView.setText(item.caption);
			} else {
				captionTextView.setVisibility(View.GONE);
			}

			ImageView IconView = (ImageView) row.findViewById(R.id.iv_icon);
			// null makes the icon INVISIBLE and keeps its space, true shows the icon resource, and
			// false uses GONE, which collapses the space.
			if (item.icon_flag == null) {
				IconView.setVisibility(View.INVISIBLE);
			} else if (item.icon_flag) {
				IconView.setVisibility(View.VISIBLE);
				IconView.setImageResource(item.icon);
			} else if (!item.icon_flag) {
				IconView.setVisibility(View.GONE);
			}
		}

		return row;
	}
	
	private void Case(boolean icon) {
		
	}

}
