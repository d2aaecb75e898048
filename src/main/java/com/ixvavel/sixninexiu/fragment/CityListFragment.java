package com.ixvavel.sixninexiu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixvavel.readnews.R;
import com.ixvavel.sixninexiu.application.NineShowApplication;

/**
 * The hall's cities to choose from. The pick becomes NineShowApplication.currentCity with
 * cityChanged set, which the city hall reads when it shows again; the page then closes.
 */
public class CityListFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ns_city_list, container, false);
        ((android.widget.TextView) root.findViewById(R.id.title)).setText(R.string.hall_city_title);
        root.findViewById(R.id.left_btn).setOnClickListener(v -> getActivity().finish());
        // The list has no headers, so the tapped position indexes cities directly.
        final String[] cities = getResources().getStringArray(R.array.hall_cities);
        ListView list = (ListView) root.findViewById(R.id.listview);
        list.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.ns_city_item, cities));
        list.setOnItemClickListener((parent, view, position, id) -> {
            NineShowApplication.currentCity = cities[position];
            // The city hall notices the change from this flag when it shows again.
            NineShowApplication.cityChanged = true;
            getActivity().finish();
        });
        return root;
    }
}
