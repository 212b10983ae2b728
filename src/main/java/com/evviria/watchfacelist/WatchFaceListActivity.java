/*
 * Shows the watch_faces string array as single-choice rows and checks the row whose text was saved
 * before. A tap saves that row's text to SharedPref and closes the list.
 */
package com.evviria.watchfacelist;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evviria.rating.SharedPref;

import java.util.Arrays;
import java.util.List;

/**
 * The watch faces to choose from. The choice is stored under SharedPref.SELECTED_IMAGE and shows
 * as checked when the list opens again.
 */
public class WatchFaceListActivity extends ListActivity {
    private List<String> watchFaces;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPref.init(getApplicationContext());
        watchFaces = Arrays.asList(getResources().getStringArray(R.array.watch_faces));
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, watchFaces));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The saved face is found by its text, not by its position. For example, a saved second
        // entry gives indexOf 1, so row 1 comes up checked.
        getListView().setItemChecked(watchFaces.indexOf(SharedPref.read(SharedPref.SELECTED_IMAGE, "")), true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        SharedPref.write(SharedPref.SELECTED_IMAGE, watchFaces.get(position));
        finish();
    }
}
