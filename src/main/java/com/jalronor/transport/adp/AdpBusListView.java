/*
 * An adapter that shows each bus as a row with its number and its operator name, reusing row views
 * through a ViewHolder kept in the view's tag. The operator name falls back to "N.A." when no
 * operator is set and sets the label colour. Tapping the bus number starts FragmentContainer with
 * extras that ask for the directions fragment for that bus.
 */
package com.jalronor.transport.adp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalronor.transport.FragmentContainer;
import com.jalronor.transport.R;
import com.jalronor.transport.entity.EntDbBus;
import com.jalronor.transport.entity.EntDbOperator;

import java.util.List;

public class AdpBusListView extends ArrayAdapter<EntDbBus> 
{
	private int _viewResourceId;
	private Context _context;
	private LayoutInflater _inflater;
	private List<EntDbBus> _list;
	
	public AdpBusListView(FragmentActivity fragmentActivity, int textViewResourceId, List<EntDbBus> objects) 
	{
		// The application context is used both here and for the inflater, which is why the click
		// handler needs FLAG_ACTIVITY_NEW_TASK.
		super(fragmentActivity.getApplicationContext(), textViewResourceId, objects);
		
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
	        // Inflated without a parent; a recycled view skips this and reuses the holder saved in
	        // its tag.
	        convertView = _inflater.inflate(_viewResourceId, null);
	        
			holder = new ViewHolder();
			holder.txtBus = (TextView)convertView.findViewById(R.id.txtBusNumber);
			holder.txtOperator = (TextView)convertView.findViewById(R.id.txtOperator);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		
		final EntDbBus bus = _list.get(position);
		EntDbOperator operator = bus.getOperator();
		String operatorName = "";
		if(operator == null)
		{
			operatorName = "N.A.";
		}
		else
		{
			operatorName = operator.getName();
		}
		
		holder.txtBus.setText(bus.getBusNumber());
		holder.txtOperator.setText(operatorName);
		// Only an exact match with this name gets purple; every other name, "N.A." included, gets
		// red.
		if(operatorName.equals("SBS"))
		{
			holder.txtOperator.setTextColor(_context.getResources().getColor(R.color.purple));
		}
		else
		{
			holder.txtOperator.setTextColor(_context.getResources().getColor(R.color.red));
		}
		
		// The listener is set on every bind, so a recycled row opens the bus it currently shows
		// rather than an earlier one.
		holder.txtBus.setOnClickListener(
			new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					Intent i = new Intent(_context, FragmentContainer.class);
					// Android requires this flag to start an activity from a context that is not
					// an activity, such as the application context.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_DIRECTIONS");
					i.putExtra("EXTRA_FRAGMENT_PARA1", bus.getBusNumber());
					_context.startActivity(i);
				}
			
			}
		);		

		return convertView;
	}	
	
	/**
	 * Caches a row's two TextViews so findViewById runs only when a row is first inflated.
	 */
	public static class ViewHolder 
	{
		public TextView txtBus;
		public TextView txtOperator;
	}
}
