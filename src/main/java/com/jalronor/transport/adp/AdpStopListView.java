/*
 * Binds stop rows to a name text and an id text. A row is inflated only when no recycled view is
 * offered; otherwise the ViewHolder kept in the row's tag is reused.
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
import com.jalronor.transport.entity.EntDbStop;

import java.util.List;

public class AdpStopListView extends ArrayAdapter<EntDbStop> {
	/**
	 * Application context from the activity, used only to create the inflater.
	 */
	private Context _context;
	private int _viewResourceId;
	private List<EntDbStop> _list;
	private LayoutInflater _inflater;
	
	public AdpStopListView(FragmentActivity c, int aViewResourceId, List<EntDbStop> aList)
	{
		super(c, aViewResourceId, aList);
		_context = c.getApplicationContext();
		this._viewResourceId = aViewResourceId;
		_list = aList;
		_inflater = LayoutInflater.from(_context);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// The holder caches the two text views, so a reused row needs no further findViewById
		// lookups.
		ViewHolder holder;
        if (convertView == null) {

            convertView = this._inflater.inflate(_viewResourceId, null);
            
            holder = new ViewHolder();
            holder.txtStopName = (TextView) convertView.findViewById(R.id.txtStopName);
            holder.txtStopId = (TextView) convertView.findViewById(R.id.txtStopId);
            
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row shows only this stop's name and id.
        EntDbStop stop = _list.get(position);
        holder.txtStopName.setText(stop.getName());
        holder.txtStopId.setText(stop.getId());
        
        return convertView;
	}
	
	/**
     * Holds the child views of a list row.
     */
    public static class ViewHolder {
        public TextView txtStopName;
        public TextView txtStopId;
    }

}
