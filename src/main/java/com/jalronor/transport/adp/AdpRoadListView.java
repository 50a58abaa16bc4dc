/*
 * Binds road rows that show a road name and a map icon, and tapping the icon opens UiMapFragment
 * for that road. Rows are reused through a ViewHolder kept in the row tag.
 */
package com.jalronor.transport.adp;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.transport.R;
import com.jalronor.transport.UiMapFragment;
import com.jalronor.transport.entity.EntDbRoad;

import java.util.List;

public class AdpRoadListView extends ArrayAdapter<EntDbRoad> {
	/**
	 * Application context; it builds the inflater, supplies the content description string and
	 * launches the map screen.
	 */
	private Context _context;
	private int _viewResourceId;
	private List<EntDbRoad> _list;
	private LayoutInflater _inflater;
	
	public AdpRoadListView(FragmentActivity c, int aViewResourceId, List<EntDbRoad> aList)
	{
		super(c, aViewResourceId, aList);
		_context = c.getApplicationContext();
		this._viewResourceId = aViewResourceId;
		_list = aList;
		_inflater = LayoutInflater.from(_context);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        if (convertView == null) {

            convertView = this._inflater.inflate(_viewResourceId, null);
            
            holder = new ViewHolder();
            holder.txtRoad = (TextView) convertView.findViewById(R.id.txtRoadName);
            holder.imgMap = (ImageView) convertView.findViewById(R.id.imgMap);
            // Set once at inflation because the description is the same for every row, so recycled
            // rows keep it.
            holder.imgMap.setContentDescription(_context.getString(R.string.desc_map));
            
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click handler captures this row's road. The handler is replaced on every
        // bind, so a recycled row opens the road it now shows.
        final EntDbRoad road = _list.get(position);
        holder.txtRoad.setText(road.getName());
        
        holder.imgMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The map screen receives, as string extras, a marker for which list called it
					// and the road name.
					Intent  i = new Intent(_context, UiMapFragment.class);
	                i.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_ROAD");//details related
	                i.putExtra("EXTRA_FRAGMENT_PARA1", road.getName());
	                //started from the application context, so a new task is needed
	                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                _context.startActivity(i);

			}
		});
        
        return convertView;
	}
	
	/**
     * Holds the child views of a list row.
     */
    public static class ViewHolder {
        public TextView txtRoad;
        public ImageView imgMap;
    }

}
