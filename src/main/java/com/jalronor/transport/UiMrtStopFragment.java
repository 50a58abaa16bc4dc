/*
 * Shows MRT stops in a list, lets the user narrow it to one line by tapping a legend image, and
 * reloads it from a search text sent by broadcast. The full list comes first from BlMrtStop; then
 * a loader built with an empty query replaces it, and each later search builds a new loader and
 * restarts it. _mrtStopListOrg holds the unfiltered stops and _mrtStopList the subset now shown,
 * which the item click reads so a tap opens the platform screen for the right station. The
 * broadcast receiver is registered in onResume and removed in onPause.
 */
package com.jalronor.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.transport.adp.AdpMrtStopListView;
import com.jalronor.transport.bl.BlMrtStop;
import com.jalronor.transport.entity.EntDbMrtStop;

import java.util.ArrayList;
import java.util.List;

public class UiMrtStopFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<EntDbMrtStop>> {



    private AdpMrtStopListView _adapter;
    /**
     * Stops currently shown. It is either the same object as _mrtStopListOrg or a new filtered
     * list, and row positions from clicks index into it.
     */
    private List<EntDbMrtStop> _mrtStopList;
    private List<EntDbMrtStop> _mrtStopListOrg;
    private BroadcastReceiver _receiver;
    /**
     * onCreateLoader hands back this field, so it must be set before initLoader or restartLoader
     * runs.
     */
    private Loader<List<EntDbMrtStop>> _mrtStopLoader;

    public static UiMrtStopFragment newInstance() {
        UiMrtStopFragment fragment = new UiMrtStopFragment();
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BlMrtStop blMrtStop = new BlMrtStop();
        _mrtStopListOrg = blMrtStop.getAllMrtStopList();
        // Both fields point at one list here, so until a line filter runs, changes to one show in
        // the other.
        _mrtStopList = _mrtStopListOrg;

        getListView().setFastScrollEnabled(true);
        _adapter = new AdpMrtStopListView(getActivity(), R.layout.activity_ui_mrtstop_item, _mrtStopList);
        setListAdapter(_adapter);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the field at click time, so after a line filter the position i maps into
                // the filtered list that the new adapter shows.
                EntDbMrtStop mrtStop = _mrtStopList.get(i);

                Intent fragmentIntent = new Intent(getActivity(), FragmentContainer.class);
                fragmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                fragmentIntent.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_MRTPLATFORM");
                fragmentIntent.putExtra("EXTRA_FRAGMENT_PARA1", mrtStop.getStationName());
                getActivity().startActivity(fragmentIntent);
            }
        });

        // The empty query is the starting search. The loader is built before initLoader because
        // onCreateLoader only returns this field.
        _mrtStopLoader = new MrtStopLoader(getActivity().getApplicationContext(), "");
        // If a loader with id 0 already exists, LoaderManager reuses it and skips onCreateLoader.
        getLoaderManager().initLoader(0, null, this);

        ImageView redLine = (ImageView)getActivity().findViewById(R.id.imgLegendLine1);
        redLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each legend tap builds a new adapter over the filtered list. getMrtStopsByCode
                // also replaces _mrtStopList, so clicks follow the new rows.
                setListAdapter(new AdpMrtStopListView(getActivity(), R.layout.activity_ui_mrtstop_item, getMrtStopsByCode("NS")));
            }
        });

        ImageView greenLine = (ImageView)getActivity().findViewById(R.id.imgLegendLine2);
        greenLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setListAdapter(new AdpMrtStopListView(getActivity(), R.layout.activity_ui_mrtstop_item, getMrtStopsByCode("EW")));
            }
        });

        ImageView yellowLine = (ImageView)getActivity().findViewById(R.id.imgLegendLine3);
        yellowLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setListAdapter(new AdpMrtStopListView(getActivity(), R.layout.activity_ui_mrtstop_item, getMrtStopsByCode("CC")));
            }
        });

        TextView showAll = (TextView)getActivity().findViewById(R.id.txtAll);
        showAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setListAdapter(new AdpMrtStopListView(getActivity(), R.layout.activity_ui_mrtstop_item, getMrtStopsByCode("All")));
            }
        });
    }

    /**
     * Returns the stops whose code holds codeInitial anywhere as a substring, so a code such as
     * "EW13/NS25" would match both "NS" and "EW". "All" returns the original list itself rather
     * than a copy. The result is also stored in _mrtStopList.
     */
    private List<EntDbMrtStop> getMrtStopsByCode(String codeInitial){
        if("All".equals(codeInitial)){
            _mrtStopList = _mrtStopListOrg;
        }else {
            _mrtStopList = new ArrayList<EntDbMrtStop>();
            for (EntDbMrtStop mrtStop : _mrtStopListOrg) {
                //filter - by line code
                if (mrtStop.getCode().contains(codeInitial)) {
                    _mrtStopList.add(mrtStop);
                }
            }
        }
        return _mrtStopList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so layout params from the container are not applied.
        View view = inflater.inflate(R.layout.activity_ui_mrtstop, null);
        return view;
    }

    @Override
    public void onResume(){
        super.onResume();
        _receiver = new FragmentReceiver();
        // Every fragment here listens on the same action and picks its own broadcasts by
        // BUNDLE_SEARCH_PAGE. A new receiver is made on each resume and pairs with the unregister
        // in onPause.
        getActivity().registerReceiver(_receiver, new IntentFilter("INTENT_FILTER_FRAGMENT_UPDATER"));

    }

    @Override
    public void onPause() {
        super.onPause();
        //unregister BroadcastReceiver
        getActivity().unregisterReceiver(_receiver);
    }


    @Override
    public Loader<List<EntDbMrtStop>> onCreateLoader(int id, Bundle args) {
        Log.i("MrtStop : ", "onCreateLoader");
        // Returns the prepared loader instead of building one, so id and args are not used.
        return _mrtStopLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<EntDbMrtStop>> loader, List<EntDbMrtStop> data) {
        Log.i("MrtStop : ", "onLoadFinished");

        // The original list is refilled in place, and all of it is shown, so later line filters
        // pick from the search hits.
        _mrtStopListOrg.clear();
        _mrtStopListOrg.addAll(data);

        setListAdapter(new AdpMrtStopListView(getActivity(), R.layout.activity_ui_mrtstop_item, getMrtStopsByCode("All")));
    }

    @Override
    public void onLoaderReset(Loader<List<EntDbMrtStop>> loader) {
        Log.i("MrtStop : ", "onLoaderReset");
        // When _mrtStopList is the same object as the original list, this empties both.
        _mrtStopList.clear();
    }


    /**
     * Replaces the loader field with one for the new text. restartLoader then drops the old loader
     * with id 0 and calls onCreateLoader, which returns the new one.
     */
    public void searchData(Intent intent){

        String searchData = intent.getStringExtra("BUNDLE_SEARCH_DATA");

        _mrtStopLoader = new MrtStopLoader(getActivity().getApplicationContext(), searchData);
        getLoaderManager().restartLoader(0, null, this);
    }


    public class FragmentReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts aimed at the MRT stop page start a search.
            if("EXTRA_FRAGMENT_MRTSTOP".equals(intent.getStringExtra("BUNDLE_SEARCH_PAGE"))){
                searchData(intent);
            }
        }
    }
}
