/*
 * Shows bus stops either near the device's last known coarse location or along one road, and opens
 * the favourites screen for a tapped stop. The mode and the road name are static fields, so every
 * instance shares them; they are set through newInstance and set_isNearBy. The list is reloaded on
 * each onResume and again when a broadcast asks this page to search or refresh.
 */
package com.jalronor.transport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalronor.transport.adp.AdpStopListView;
import com.jalronor.transport.bl.BlStop;
import com.jalronor.transport.entity.EntDbStop;
import com.jalronor.transport.hpl.HpLocation;

import java.util.List;

public class UiStopFragment extends ListFragment{

    /**
     * Static, so each newInstance call overwrites it for any instance already shown.
     */
    private static String _roadName;
    /**
     * True by default, so stops are found near the device unless a caller switches it off.
     */
    private static boolean _isNearBy = true;
    List<EntDbStop> _stopList;

    private BroadcastReceiver _receiver;

    public static boolean is_isNearBy() {
        return _isNearBy;
    }

    public static void set_isNearBy(boolean _isNearBy) {
        UiStopFragment._isNearBy = _isNearBy;
    }

    /**
     * Stores the road name in a static field rather than in arguments, and getData reads it from
     * there.
     */
    public static UiStopFragment newInstance(String roadName) {
        _roadName = roadName;
        UiStopFragment fragment = new UiStopFragment();
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getListView().setFastScrollEnabled(true);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the list from the last getData call that produced one.
                EntDbStop stop = _stopList.get(i);

                Context context = getActivity().getApplicationContext();

                Intent fragmentIntent = new Intent(context, FragmentContainer.class);
                fragmentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                fragmentIntent.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_STOPS");
                fragmentIntent.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_FAVS");
                // Passes the stop id, not its name, to the favourites screen and marks the stops
                // page as the caller.
                fragmentIntent.putExtra("EXTRA_FRAGMENT_PARA1", stop.getId());
                context.startActivity(fragmentIntent);
            }
        });
    }

    @Override
    public void onResume(){
        super.onResume();

        // Loading here rather than in onActivityCreated means each return to the fragment re-reads
        // the location or road.
        getData();

        _receiver = new FragmentReceiver();
        getActivity().registerReceiver(_receiver, new IntentFilter("INTENT_FILTER_FRAGMENT_UPDATER"));

    }

    @Override
    public void onPause() {
        super.onPause();
        //unregister BroadcastReceiver
        getActivity().unregisterReceiver(_receiver);
    }

    private void getData(){
        ProgressBar pb = new ProgressBar(getActivity().getApplicationContext());
        pb.setVisibility(View.VISIBLE);

        BlStop blStop = new BlStop();
        // If there is no last known location, _stopList keeps its earlier value and the old rows
        // stay.
        if(_isNearBy) {
            Location loc = HpLocation.getLastKnownLocationCoarse(getActivity().getApplicationContext());
            if(loc!=null){
                // Passes 1.0 as the search range to BlStop along with the coordinates.
                _stopList = blStop.getNearByStops(loc.getLatitude(), loc.getLongitude(), 1.0);
            }
        }else {
            // An empty road name skips the lookup.
            if(!"".equals(_roadName)){
                _stopList = blStop.getStopsByRoadName(_roadName);
            }
        }

        // Null only until a lookup first succeeds; until then no adapter is set.
        if(_stopList != null){
            setListAdapter(new AdpStopListView(getActivity(), R.layout.activity_ui_stop_item, _stopList));
        }

        pb.setVisibility(View.GONE);
    }


    public class FragmentReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("EXTRA_FRAGMENT_STOPS".equals(intent.getStringExtra("BUNDLE_SEARCH_PAGE"))) {
                getData();
            }

            // Checked separately from the search extra, so a broadcast carrying both tags reloads
            // twice.
            if ("EXTRA_FRAGMENT_STOPS".equals(intent.getStringExtra("BUNDLE_REFRESH_PAGE"))) {
                getData();
                Toast.makeText(getActivity().getApplicationContext(), "Refreshed nearby stops!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
