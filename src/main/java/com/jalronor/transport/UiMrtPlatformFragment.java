/*
 * Lists the platforms of one station and shows a message when none are found. The station name
 * travels through a static field set by newInstance; every instance shares it, and it is read when
 * the activity is created.
 */
package com.jalronor.transport;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.TextView;

import com.jalronor.transport.adp.AdpMrtPlatformListView;
import com.jalronor.transport.bl.BlMrtPlatform;
import com.jalronor.transport.entity.EntDbMrtPlatform;

import java.util.List;

public class UiMrtPlatformFragment extends ListFragment {
    
    private static String _stationName;
    
    public static UiMrtPlatformFragment newInstance(String stationName) {
        _stationName = stationName;
        UiMrtPlatformFragment fragment = new UiMrtPlatformFragment();
        return fragment;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        BlMrtPlatform blMrtPlatform = new BlMrtPlatform();
        List<EntDbMrtPlatform> platformList = blMrtPlatform.getPlatformsByStationName(_stationName);
        
        // Looked up through the activity's views rather than the fragment's own view, and used
        // without a null check.
        TextView _txtEmpty = (TextView)getActivity().findViewById(android.R.id.empty);
        if (platformList == null || platformList.size() == 0) {
            _txtEmpty.setVisibility(View.VISIBLE);
            _txtEmpty.setText("No Platform found.");
        }
        else {
            _txtEmpty.setVisibility(View.GONE);
        }
        
        getListView().setFastScrollEnabled(true);
        
        // The adapter gets the same list that was tested above, even when that list is null or
        // empty.
        setListAdapter(new AdpMrtPlatformListView(getActivity(), R.layout.activity_ui_mrtplatform_item, platformList));
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }    
    
}
