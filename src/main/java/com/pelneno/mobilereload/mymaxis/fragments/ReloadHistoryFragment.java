package com.pelneno.mobilereload.mymaxis.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelneno.adapter.ReloadHistoryAdapter;
import com.pelneno.mobilereload.maxistopup.R;
import com.pelneno.mobilereload.mymaxis.controller.DBHelper;

/**
 * History tab: lists the reloads stored by DBHelper. The rows' check-status and delete buttons
 * call the host activity (see reload_history_item), which must implement
 * {@link HistoryInteractionListener}.
 */
public class ReloadHistoryFragment extends Fragment {

    private ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reload_history, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView_history);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateAdapter();
    }

    /**
     * Reloads the rows from the database.
     */
    public void updateAdapter() {
        listView.setAdapter(new ReloadHistoryAdapter(getActivity(), R.layout.reload_history_item,
                new DBHelper(getActivity()).getAllHistory()));
    }

    public interface HistoryInteractionListener {
        void viewStatusOnClickListener(View view);

        void deleteStatusOnClickListener(View view);
    }
}
