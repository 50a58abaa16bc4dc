/*
 * Binds station rows that show a name, a code and up to three coloured bars, one per line found in
 * the station code. getView reuses rows through a ViewHolder kept in the row tag. Each time a row
 * is bound, it derives the bar colours afresh from substrings of the code.
 */
package com.jalronor.transport.adp;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.transport.R;
import com.jalronor.transport.entity.EntDbMrtStop;

import java.util.ArrayList;
import java.util.List;

public class AdpMrtStopListView extends ArrayAdapter<EntDbMrtStop> {
	private Context _context;
	private int _viewResourceId;
	/**
	 * Same list given to the superclass, and getView reads entries from it by position.
	 */
	private List<EntDbMrtStop> _list;
	private LayoutInflater _inflater;
	
	public AdpMrtStopListView(FragmentActivity c, int aViewResourceId, List<EntDbMrtStop> aList)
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
        // A row is inflated only when no recycled view is supplied; otherwise the tag holds the
        // ViewHolder made at first inflation.
        if (convertView == null) {

            convertView = this._inflater.inflate(_viewResourceId, null);
            
            holder = new ViewHolder();
            holder.imgLine1 = (ImageView) convertView.findViewById(R.id.imgLine1);
            holder.imgLine2 = (ImageView) convertView.findViewById(R.id.imgLine2);
            holder.imgLine3 = (ImageView) convertView.findViewById(R.id.imgLine3);
            holder.txtMrtStationName = (TextView) convertView.findViewById(R.id.txtMrtStationName);
            holder.txtMrtStationCode = (TextView) convertView.findViewById(R.id.txtMrtStationCode);
            
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        
        EntDbMrtStop entMrtStop = _list.get(position);
        // The list is built fresh on every bind. Colours are added in the fixed order of the
        // checks below, not the order of the prefixes in the code: for "NE6 / EW1" it becomes
        // green then purple, giving two bars.
        List<String> colorCode = new ArrayList<String>();
        
        // A null entry or an empty code skips every update below, so the row's views keep their
        // earlier state.
        if (entMrtStop != null && !"".equals(entMrtStop.getCode())) {
        	holder.txtMrtStationName.setText(entMrtStop.getStationName());
        	//imgLine1 imgLine2 imgLine3 show up to three line colours
	    	//EW, CG: green; NS: red; NE: purple; CC, CE: yellow; BP: black
	    	    		    	
	    	//to set the color
	    	if( entMrtStop.getCode().contains("EW") || 
	    			entMrtStop.getCode().contains("CG") ) { 
	    		colorCode.add("#00FF00");
	    	}
	    	    		    		
	    	if(entMrtStop.getCode().contains("NS")) { 
	    		colorCode.add("#FF0000");
	    	}
			
	    	if(entMrtStop.getCode().contains("NE")) { 
	    		colorCode.add("#800080");
	    	}
	    		
	    	if(entMrtStop.getCode().contains("CC") || 
	    			entMrtStop.getCode().contains("CE")) { 
	    		colorCode.add("#FFFF00");
	    	}
	    		
	    	if(entMrtStop.getCode().contains("BP")) { 
	    		colorCode.add("#000000");
	    	}
	    	
	    	// Each step hides the bars after it, so a row recycled from a station with more lines
	    	// shows only this station's count, and none for a station of no known line.
	    	if (colorCode.size() >= 1)
	    	{
	    		holder.imgLine1.setVisibility(View.VISIBLE);
	    		// Color.parseColor turns the "#RRGGBB" strings added above into colour ints.
	    		holder.imgLine1.setBackgroundColor(Color.parseColor(colorCode.get(0)));
	    		holder.imgLine2.setVisibility(View.GONE);
		    	holder.imgLine3.setVisibility(View.GONE);
	    	}
	    	else
	    	{
	    		holder.imgLine1.setVisibility(View.GONE);
	    		holder.imgLine2.setVisibility(View.GONE);
		    	holder.imgLine3.setVisibility(View.GONE);
	    	}
	    	// Only the first three colours are drawn, so a code matching more lines still shows
	    	// three bars.
	    	if (colorCode.size() >= 2)
	    	{
	    		holder.imgLine2.setVisibility(View.VISIBLE);
		    	holder.imgLine2.setBackgroundColor(Color.parseColor(colorCode.get(1)));
		    	holder.imgLine3.setVisibility(View.GONE);
	    	}
	    	if (colorCode.size() >= 3)
	    	{
	    		holder.imgLine3.setVisibility(View.VISIBLE);
		    	holder.imgLine3.setBackgroundColor(Color.parseColor(colorCode.get(2)));
	    	}
	    	
	    	// The code text is shown exactly as stored, whichever lines were matched.
	    	holder.txtMrtStationCode.setText(entMrtStop.getCode());
	    	    		
	    	holder.imgLine1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
        }
        return convertView;
	}
	
	/**
     * Holds the child views of a list row.
     */
    public static class ViewHolder {
    	public ImageView imgLine1;
    	public ImageView imgLine2;
    	public ImageView imgLine3;
    	public TextView txtMrtStationName;
        public TextView txtMrtStationCode;
    }

}
