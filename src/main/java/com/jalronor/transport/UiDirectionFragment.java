/*
 * Lists the directions of one bus and, on a tap, opens the favourites container for the chosen bus
 * and direction. The bus number is passed through a static field set by newInstance, so every
 * instance shares it and it is read only when the activity is created.
 */
package com.jalronor.transport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import com.jalronor.transport.adp.AdpDirectionListView;
import com.jalronor.transport.bl.BlDirection;
import com.jalronor.transport.entity.EntDbDirection;

import java.util.List;

public class UiDirectionFragment extends ListFragment{
	
	private static String _busNumber;

	public static UiDirectionFragment newInstance(String busNum) {
		_busNumber = busNum;
		UiDirectionFragment fragment = new UiDirectionFragment();
	    return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);		
		
		BlDirection blDirection = new BlDirection();
		// Loaded on the calling thread; the list is final so that the click handler can index it
		// by the tapped position.
		final List<EntDbDirection> direcitonList = blDirection.getDirectionOfBus(_busNumber);
		
		getListView().setFastScrollEnabled(true);
		
		AdpDirectionListView mAdapter = new AdpDirectionListView(getActivity(), R.layout.activity_ui_direction_item, direcitonList);
		setListAdapter(mAdapter);
		
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				EntDbDirection direction = direcitonList.get(position);
				
				Context context = getActivity().getApplicationContext();
				Intent i = new Intent(context, FragmentContainer.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The call-from marker records the directions screen as the source; the bus number
				// and direction follow as the two parameters.
				i.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_DIRECTIONS");
		    	i.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_FAVS");
		    	i.putExtra("EXTRA_FRAGMENT_PARA1", direction.getBusNumber());
		    	i.putExtra("EXTRA_FRAGMENT_PARA2", direction.getDirection());
		    	
				context.startActivity(i);
			}
		});
	}
}
