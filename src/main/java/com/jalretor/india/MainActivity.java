/*
 * Shows each category of AppStorage's radio data in a plain ListView. A tap stores that category's
 * title and station array in AppStorage, then starts ShowAllActivity, which reads them back. The
 * options menu is built in code: page items take ids 0 to 2, which index both PAGES and
 * PAGE_TITLES, and search takes id PAGES.length so it cannot clash with them. The selection
 * handler maps ids back the same way.
 */
package com.jalretor.india;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import fm.radios.india.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.AppStorage;

/**
 * The home screen: lists the feed's categories; a category opens ShowAllActivity. The menu opens
 * the search and the three web pages.
 */
public final class MainActivity extends AppCompatActivity {
    /** The "page" extra of WebviewActivity for each menu item after search. */
    private static final String[] PAGES = {"disc", "help", "privacy"};
    /**
     * Parallel to PAGES: the same index gives a page's menu title.
     */
    private static final int[] PAGE_TITLES = {R.string.disclaimer, R.string.help, R.string.privacy};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        // The radio data must already be loaded; an empty array gives an empty list.
        JSONArray categories = AppStorage.INSTANCE.getRadioData();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < categories.length(); i++) {
            // A category without "cat_name" shows as an empty row.
            names.add(categories.optJSONObject(i).optString("cat_name"));
        }
        ListView list = findViewById(R.id.categoryList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The click position indexes categories directly because names holds one entry per
        // category in the same order.
        list.setOnItemClickListener((parent, view, position, id) -> openCategory(categories.optJSONObject(position)));
    }

    private void openCategory(JSONObject category) {
        AppStorage.INSTANCE.setTitle(category.optString("cat_name"));
        AppStorage.INSTANCE.setCategoryJson(category.optJSONArray("cat_list"));
        startActivity(new Intent(this, ShowAllActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search gets id 3, one past the last page id. SHOW_AS_ACTION_ALWAYS keeps it in the bar
        // while the pages go to the overflow menu.
        menu.add(Menu.NONE, PAGES.length, Menu.NONE, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        for (int i = 0; i < PAGES.length; i++) {
            menu.add(Menu.NONE, i, Menu.NONE, PAGE_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // For example, id 3 opens the search, id 1 opens the "help" page, and any other id goes to
        // the default handling.
        if (id == PAGES.length) {
            startActivity(new Intent(this, SearchActivity.class));
            return true;
        }
        if (id >= 0 && id < PAGES.length) {
            startActivity(new Intent(this, WebviewActivity.class).putExtra("page", PAGES[id]));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
