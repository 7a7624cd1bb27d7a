/*
 * Fills list rows from an ArrayList of ListItems: each row is inflated from about_item or reused,
 * then its title is set and its caption and icon are shown only when their flags are true.
 */
package com.dalrotro.CWMinstaler;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<ListItems> {

    private ArrayList<ListItems> AppDataItems;
    private Activity context;
    private ImageView iconImage;
    private void Case(boolean b) { }
    /**
     * The same list goes to ArrayAdapter and is kept here, so getView reads the entries the
     * adapter counts.
     */
    public Adapter(Activity context, int textViewResourceId,ArrayList<ListItems> AppDataItems) {
        super(context, textViewResourceId,AppDataItems);
        this.context=context;
        this.AppDataItems=AppDataItems;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as it is; only a null convertView causes a fresh inflate.
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.about_item, null);
        }
        ListItems list=AppDataItems.get(position);
        if(list !=null)
        {
            TextView nameTextView=(TextView)view.findViewById(R.id.tv_title);
            nameTextView.setText(list.title);
            TextView captionTextView=(TextView)view.findViewById(R.id.tv_caption);
            // The flags are boxed Booleans, so a null flag throws on unboxing; GONE in the else
            // branch also hides a caption left visible by the row's earlier use.
            if (list.caption_flag==true){
                captionTextView.setVisibility(View.VISIBLE);
                captionTextView.setText(list.caption);
            } else {
                captionTextView.setVisibility(View.GONE);
            }
            ImageView IconView=(ImageView)view.findViewById(R.id.iv_icon);
            if (list.icon_flag==true){
                IconView.setVisibility(View.VISIBLE);
                IconView.setImageResource(list.icon);
            } else {
                IconView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
