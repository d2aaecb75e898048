package com.ixvavel.sixninexiu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.readnews.R;

/**
 * Picks the city of the profile from R.array.profile_cities ("province city" entries); answers
 * RESULT_OK with the string extras "provice" and "city".
 */
public class PositionActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        final String[] cities = getResources().getStringArray(R.array.profile_cities);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cities));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry is "province city" split at the space: parts[0] is the province,
                // parts[1] the city.
                String[] parts = cities[position].split(" ");
                // The key is spelled "provice"; a caller must read that exact key.
                setResult(RESULT_OK, new Intent().putExtra("provice", parts[0]).putExtra("city", parts[1]));
                finish();
            }
        });
        setContentView(list);
    }
}
