/*
 * Shows each app in the given list as a row with an icon and a checkbox, and keeps that checkbox
 * in step with the TinyDB list stored under "PackageName". Binding reads the list to set the tick,
 * and each click rewrites it. The adapter keeps no selection of its own, so the stored list is the
 * only state. KidsApp's grid later reads the same key.
 */
package com.zenrilio.securephone.donttouchphone;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of KidsActivity_Apps: each app's icon and name with a choice that adds its package to, or
 * takes it from, the TinyDB list "PackageName".
 */
public class My_Apps_Adapter extends RecyclerView.Adapter<My_Apps_Adapter.ViewHolder> {
    private List<My_App_List_Items> listStorage;
    private TinyDB tinyDB;

    public My_Apps_Adapter(Context context, List<My_App_List_Items> customizedListView) {
        listStorage = customizedListView;
        tinyDB = new TinyDB(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_apps_items, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The package name is final so the click listener keeps the package of the row bound here.
        final String packageName = listStorage.get(position).getPackage();
        holder.imageInListView.setImageDrawable(listStorage.get(position).getIcon());
        holder.checkInListView.setText(listStorage.get(position).getName());
        // The tick is read again from storage on every bind, so a recycled row never keeps the
        // tick of the app it showed before.
        holder.checkInListView.setChecked(tinyDB.getListString("PackageName").contains(packageName));
        holder.checkInListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the package first, then adding it back only when the box is ticked,
                // means repeated clicks never store a second copy.
                ArrayList<String> packages = tinyDB.getListString("PackageName");
                packages.remove(packageName);
                if (((CheckBox) view).isChecked()) {
                    packages.add(packageName);
                }
                tinyDB.putListString("PackageName", packages);
            }
        });
    }

    @Override
    public int getItemCount() {
        return listStorage.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageInListView;
        CheckBox checkInListView;

        ViewHolder(View itemView) {
            super(itemView);
            imageInListView = itemView.findViewById(R.id.app_icon);
            checkInListView = itemView.findViewById(R.id.list_app_name);
        }
    }
}
