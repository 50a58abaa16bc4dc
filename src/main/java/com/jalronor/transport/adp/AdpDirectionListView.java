/*
 * An adapter that shows each direction as a row with its start and end stop names and their road
 * names, reusing row views through a ViewHolder kept in the view's tag.
 */
package com.jalronor.transport.adp;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalronor.transport.R;
import com.jalronor.transport.entity.EntDbDirection;

import java.util.List;

public class AdpDirectionListView extends ArrayAdapter<EntDbDirection> 
{
	private int _viewResourceId;
	private Context _context;
	private LayoutInflater _inflater;
	private List<EntDbDirection> _list;
	
	public AdpDirectionListView(FragmentActivity fragmentActivity, int textViewResourceId, List<EntDbDirection> objects) 
	{
		// The base adapter gets the activity itself, while the inflater below is built from the
		// application context.
		super(fragmentActivity, textViewResourceId, objects);
		
		_context = fragmentActivity.getApplicationContext();
		_viewResourceId = textViewResourceId;
		_list = objects;
		_inflater = LayoutInflater.from(_context);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if(convertView == null)
		{
	        // Inflated without a parent; a recycled view reuses the holder saved in its tag
	        // instead.
	        convertView = _inflater.inflate(_viewResourceId, null);
	        
			holder = new ViewHolder();
			holder.txtStartStop = (TextView)convertView.findViewById(R.id.txtStartStop);
			holder.txtStartRoad = (TextView)convertView.findViewById(R.id.txtStartRoad);
			holder.txtEndStop = (TextView)convertView.findViewById(R.id.txtEndStop);
			holder.txtEndRoad = (TextView)convertView.findViewById(R.id.txtEndRoad);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		EntDbDirection dir = _list.get(position);
		
		holder.txtStartStop.setText(dir.getStartStopName());
		holder.txtStartRoad.setText(dir.getStartRoadName());
		holder.txtEndStop.setText(dir.getEndStopName());
		holder.txtEndRoad.setText(dir.getEndRoadName());
		
		return convertView;
	}	
	
	/**
	 * Caches the row's four TextViews so each bind only sets text.
	 */
	public static class ViewHolder 
	{
		public TextView txtStartStop;
		public TextView txtStartRoad;
		public TextView txtEndStop;
		public TextView txtEndRoad;
	}
}
