/*
 * Lists roads, opens the stops screen for the tapped road, and replaces the list with search
 * results delivered through a loader. The first list comes from BlRoad, then a loader with an
 * empty query runs. A broadcast tagged for the road page builds a new loader with its search text
 * and restarts it. The receiver is registered in onResume and removed in onPause, so searches only
 * arrive while the fragment is resumed.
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
import android.view.View;
import android.widget.AdapterView;

import com.jalronor.transport.adp.AdpRoadListView;
import com.jalronor.transport.bl.BlRoad;
import com.jalronor.transport.entity.EntDbRoad;

import java.util.List;

public class UiRoadFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<EntDbRoad>>{

    private List<EntDbRoad> _roadList;
    private BroadcastReceiver _receiver;
    private Loader<List<EntDbRoad>> _roadLoader;

    public static UiRoadFragment newInstance() {
        UiRoadFragment fragment = new UiRoadFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BlRoad blRoad = new BlRoad();
        // The same list object backs the adapter and the click listener, and is later refilled in
        // place.
        _roadList = blRoad.getAllRoadList();

        getListView().setFastScrollEnabled(true);
        setListAdapter(new AdpRoadListView(getActivity(), R.layout.activity_ui_road_item, _roadList));

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes _roadList, which onLoadFinished keeps in step with the shown
                // adapter.
                EntDbRoad road = _roadList.get(i);

                Intent fragmentIntent = new Intent(getActivity(), FragmentContainer.class);
                fragmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Asks the container for the stops screen, passing the road name as its parameter.
                fragmentIntent.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_STOPS");
                fragmentIntent.putExtra("EXTRA_FRAGMENT_PARA1", road.getName());
                getActivity().startActivity(fragmentIntent);
            }
        });

        // Built before initLoader because onCreateLoader returns this field instead of making a
        // loader.
        _roadLoader = new RoadLoader(getActivity().getApplicationContext(), "");
        getLoaderManager().initLoader(0, null, this);
    }


    @Override
    public void onResume(){
        super.onResume();
        _receiver = new FragmentReceiver();
        getActivity().registerReceiver(_receiver, new IntentFilter("INTENT_FILTER_FRAGMENT_UPDATER"));

    }

    @Override
    public void onPause() {
        super.onPause();
        //unregister BroadcastReceiver
        getActivity().unregisterReceiver(_receiver);
    }

    @Override
    public Loader<List<EntDbRoad>> onCreateLoader(int id, Bundle args) {
        Log.i("Bus : ", "onCreateLoader");
        // id and args are ignored; whichever loader searchData last stored is used.
        return _roadLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<EntDbRoad>> loader, List<EntDbRoad> data) {
        Log.i("Bus : ", "onLoadFinished");

        // Refills the list in place so the click listener, which reads _roadList, sees the search
        // results.
        _roadList.clear();
        _roadList.addAll(data);

        setListAdapter(new AdpRoadListView(getActivity(), R.layout.activity_ui_road_item, _roadList));
    }

    @Override
    public void onLoaderReset(Loader<List<EntDbRoad>> loader) {
        Log.i("Bus : ", "onLoaderReset");
        _roadList.clear();
    }

    public void searchData(Intent intent){
        String searchData = intent.getStringExtra("BUNDLE_SEARCH_DATA");

        _roadLoader = new RoadLoader(getActivity().getApplicationContext(), searchData);
        // restartLoader with the same id discards the old loader and calls onCreateLoader, which
        // returns the one just stored.
        getLoaderManager().restartLoader(0, null, this);
    }



    public class FragmentReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts meant for the other pages that share this intent action.
            if("EXTRA_FRAGMENT_ROAD".equals(intent.getStringExtra("BUNDLE_SEARCH_PAGE"))){
                searchData(intent);
            }
        }
    }
}
