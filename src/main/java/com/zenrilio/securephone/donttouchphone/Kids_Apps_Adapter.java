/*
 * Feeds KidsApp's grid: each cell shows the name and icon of the My_App_List_Items at the same
 * position in the list passed in. The list is kept by reference, not copied. Inflated cells are
 * reused through a ViewHolder stored as the view's tag.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Kids_Apps_Adapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<My_App_List_Items> listStorage;
    /**
     * context and packageString are assigned only in getView when a new cell is inflated; nothing
     * in this class reads them.
     */
    Context context;
    ArrayList<String> packageString;
    public Kids_Apps_Adapter(Context context, List<My_App_List_Items> customizedListView) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listStorage = customizedListView;
    }

    @Override
    public int getCount() {
        return listStorage.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the item; KidsApp's click handler indexes
        // its own list by position instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder listViewHolder;
        // convertView is null only for cells not yet created. Reused cells already carry their
        // holder in the tag, so findViewById runs once per inflated cell.
        if (convertView == null) {
            listViewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.kids_apps_items, parent, false);

            context = convertView.getContext();
            packageString = new ArrayList<>();
            listViewHolder.textInListView = convertView.findViewById(R.id.list_app_name);
            listViewHolder.imageInListView = convertView.findViewById(R.id.app_icon);
            convertView.setTag(listViewHolder);

        } else {
            listViewHolder = (ViewHolder) convertView.getTag();
        }

        // Text and icon are set on every call, reused cells included, so a recycled cell never
        // keeps the previous app's name or icon.
        listViewHolder.textInListView.setText(listStorage.get(position).getName());
        listViewHolder.imageInListView.setImageDrawable(listStorage.get(position).getIcon());
        return convertView;
    }

    static class ViewHolder {
        TextView textInListView;
        ImageView imageInListView;
    }
}
