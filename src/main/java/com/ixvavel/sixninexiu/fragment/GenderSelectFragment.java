package com.ixvavel.sixninexiu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Picks the sex on the profile page (hosted by SubPageActivity): the argument "gender" is the
 * label shown now ("男"/"女"), marked in the list; a tap answers RESULT_OK with the int extra
 * "gender", 1 for 男 and 2 for 女.
 */
public class GenderSelectFragment extends BaseFragment {

    private static final String[] LABELS = {"男", "女"};

    @Override
    protected View inflate(LayoutInflater inflater) {
        String current = getArguments() == null ? null : getArguments().getString("gender");
        String[] rows = new String[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            // Marks the current label; a missing or other argument marks no row.
            rows[i] = LABELS[i].equals(current) ? LABELS[i] + "  ✓" : LABELS[i];
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row order sets the code: row 0 (男) gives 1, row 1 (女) gives 2.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("gender", position + 1));
                getActivity().finish();
            }
        });
        return list;
    }
}
