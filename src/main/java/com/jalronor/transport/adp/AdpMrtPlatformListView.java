/*
 * Binds a list of train platforms to rows that show a platform label, a destination, two arrival
 * values and two last-train markers, and lets the user refresh one row's timing from a SOAP web
 * service. getView reuses recycled rows through a ViewHolder stored as the row's tag, and each
 * bind attaches a click handler to the timing area. A click starts MrtTimingDataTask for that
 * row's position. The task shows the row's progress bar and fetches that platform's timing in the
 * background. Back on the UI thread it copies the parsed fields into the same list entry and calls
 * notifyDataSetChanged, so getView redraws the row. The adapter and the task share the backing
 * list, which is the same list handed to the ArrayAdapter superclass.
 */
package com.jalronor.transport.adp;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.transport.R;
import com.jalronor.transport.entity.EntDbMrtPlatform;
import com.jalronor.transport.hpl.HpEntMrtTimingParser;

import java.util.List;

import net.melvono.utility.network.UtilKsoapClient;

import org.ksoap2.serialization.PropertyInfo;

public class AdpMrtPlatformListView extends ArrayAdapter<EntDbMrtPlatform> {
	/**
	 * Application context taken from the activity; it builds the inflater and is the context for
	 * the error toast shown by the task.
	 */
	private Context _context;
	private int _viewResourceId;
	/**
	 * Same list passed to the superclass, so entries the task writes are the ones getView reads
	 * and notifyDataSetChanged redraws.
	 */
	private List<EntDbMrtPlatform> _list;
	private LayoutInflater _inflater;
	
	public AdpMrtPlatformListView(FragmentActivity c, int aViewResourceId, List<EntDbMrtPlatform> aList)
	{
		super(c, aViewResourceId, aList);
		_context = c.getApplicationContext();
		this._viewResourceId = aViewResourceId;
		_list = aList;
		_inflater = LayoutInflater.from(_context);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise the ViewHolder saved
		// in its tag is reused and no findViewById lookups are repeated.
		ViewHolder holder;
        if (convertView == null) {

            convertView = this._inflater.inflate(_viewResourceId, null);
            
            holder = new ViewHolder();
            holder.txtPlatform = (TextView) convertView.findViewById(R.id.txtPlatform);
            holder.txtDest1 = (TextView) convertView.findViewById(R.id.txtDest1);
            holder.txtArr1 = (TextView) convertView.findViewById(R.id.txtArr1);
            holder.txtLast1 = (TextView) convertView.findViewById(R.id.txtLast1);
            holder.txtArr2 = (TextView) convertView.findViewById(R.id.txtArr2);
            holder.txtLast2 = (TextView) convertView.findViewById(R.id.txtLast2);
            holder.rlMrtTiming = (RelativeLayout) convertView.findViewById(R.id.rlMrtTiming);
            
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        
        // A null entry or an empty platform skips every text, colour and visibility update,
        // leaving the row's views as they were, but the click handler below is still attached.
        EntDbMrtPlatform entPlatform = _list.get(position);
        if (entPlatform != null && !"".equals(entPlatform.getPlatform())) {
        	
        	// Longer suffixes are tested first because "_AA" also contains "_A": a code such as
        	// "X_AA" would otherwise read "Platform A", and likewise "_BB" before "_B". Codes
        	// matching none of the suffixes are shown unchanged.
        	if (entPlatform.getPlatform().contains("_AA"))
        		holder.txtPlatform.setText("Platform AA");
        	else if (entPlatform.getPlatform().contains("_BB"))
        		holder.txtPlatform.setText("Platform BB");
        	else if (entPlatform.getPlatform().contains("_A"))
        		holder.txtPlatform.setText("Platform A");
        	else if (entPlatform.getPlatform().contains("_B"))
        		holder.txtPlatform.setText("Platform B");
        	else if (entPlatform.getPlatform().contains("_C"))
        		holder.txtPlatform.setText("Platform C");
        	else if (entPlatform.getPlatform().contains("_D"))
        		holder.txtPlatform.setText("Platform D");
        	else if (entPlatform.getPlatform().contains("_F"))
        		holder.txtPlatform.setText("Platform F");
        	else
        		holder.txtPlatform.setText(entPlatform.getPlatform());
    	
        	holder.txtDest1.setText("Dest : " + entPlatform.getDest1());
        	holder.txtArr1.setText(entPlatform.getArr1());
        	holder.txtArr2.setText(entPlatform.getArr2());
        	
        	// Both colours are set on every bind, so a recycled row that showed "Arr" in green
        	// turns white again for any other value.
        	if (entPlatform.getArr1().equals("Arr"))
        		holder.txtArr1.setTextColor(Color.GREEN);
        	else
        		holder.txtArr1.setTextColor(Color.WHITE);
        	
        	if (entPlatform.getArr2().equals("Arr"))
        		holder.txtArr2.setTextColor(Color.GREEN);
        	else
        		holder.txtArr2.setTextColor(Color.WHITE);
        	
        	// Visibility is set both ways for the same reason, and only the exact value "Y" shows
        	// the marker.
        	if (entPlatform.getLast1().equals("Y"))
        		holder.txtLast1.setVisibility(View.VISIBLE);
        	else
        		holder.txtLast1.setVisibility(View.GONE);
        	
        	if (entPlatform.getLast2().equals("Y"))
        		holder.txtLast2.setVisibility(View.VISIBLE);
        	else
        		holder.txtLast2.setVisibility(View.GONE);
        	
        	
        }
        
        // This is looked up on each bind rather than kept in the holder, and the final local lets
        // the click handler pass this row's bar to the task.
        final ProgressBar pbMrtTiming = (ProgressBar) 
        		convertView.findViewById(R.id.pbMrtTiming);
	    
		// The handler is replaced on every bind, so the captured position belongs to the row
		// currently shown.
		holder.rlMrtTiming.setOnClickListener(new View.OnClickListener() {
		    	
		    	@Override
		        public void onClick(View v)
		        {
		    		new MrtTimingDataTask(position, pbMrtTiming).execute(
		    				"http://203.0.113.10/SMRTWebServices/UserWebService.asmx",
		    				"http://203.0.113.10/SMRTWebServices/UserWebService.asmx");
		        }
		    });
        
        return convertView;
	}
	
	/**
	 * Each click runs one fetch. The task keeps the list position rather than the entry and reads
	 * the entry from _list both before and after the call.
	 */
	private class MrtTimingDataTask extends AsyncTask<String, Void, String>{
		
		private int _position;
		ProgressBar _pbTiming;
		
		public MrtTimingDataTask(int position, ProgressBar pbTiming)
		{
			_position = position;
			_pbTiming = pbTiming;
		}
	    
	    public void onPreExecute() {
	    	_pbTiming.setVisibility(View.VISIBLE);
	    }
	            
	    /**
	     * Runs off the UI thread and builds a SOAP call to getTrainArrivalByPlatform with the
	     * entry's platform as the single "platform" parameter. It returns the raw response text,
	     * or null when any exception is thrown.
	     */
	    protected String doInBackground(String... urls) {
	    	
	    	String result = null;
	    	
	    	try {
	    		EntDbMrtPlatform entCurr = _list.get(_position);
	    		
		    	String METHOD_NAME = "getTrainArrivalByPlatform";
		    	String NAMESPACE = "http://userProfile/";
		    	
		    	//full URI
		    	String URL = "http://203.0.113.10/SMRTWebServices/UserWebService.asmx";
		    		
		    	UtilKsoapClient callGetData = new UtilKsoapClient(URL, METHOD_NAME, NAMESPACE);
		    	PropertyInfo propPara1 = new PropertyInfo();
		    	propPara1.setName("platform");
		    	propPara1.setType(String.class);
		    	propPara1.setValue(entCurr.getPlatform());
		    	result = callGetData.getSMRTResponse(propPara1);
	    	} catch (final Exception ex) {
	    		// The toast goes to the UI thread, since this worker thread has no Looper.
	    		new Handler(Looper.getMainLooper()).post(new Runnable() {
	    			public void run() {
	    				Toast.makeText(_context, ex.getMessage(), Toast.LENGTH_SHORT).show();
	    			}
	    		});
	    	}
	    	
	    	return result;
	    }
	            
	    /**
	     * Runs on the UI thread after the fetch. A non-empty result is parsed into a temporary
	     * entity, and its destination, arrival and last-train fields for both trains overwrite the
	     * current entry's, while the entry's platform stays as it was.
	     */
	    protected void onPostExecute(String result) {
	        //tell the list view to change
	    	_pbTiming.setVisibility(View.GONE);
	    	
	    	EntDbMrtPlatform entCurr = _list.get(_position);
	    	
	    	if (!"".equals(result))
	    	{
	    		EntDbMrtPlatform entTmp = HpEntMrtTimingParser.parseSMRT(result);
	    		
	    		entCurr.setDest1(entTmp.getDest1());
	            entCurr.setArr1(entTmp.getArr1());
	            entCurr.setLast1(entTmp.getLast1());
	            entCurr.setDest2(entTmp.getDest2());
	            entCurr.setArr2(entTmp.getArr2());
	            entCurr.setLast2(entTmp.getLast2());
	    	}
	    	
	    	//always update data to refresh
	    	_list.set(_position, entCurr);
	    	// Makes the list call getView again, so the row is redrawn from the updated entry.
	    	notifyDataSetChanged();
	    }
	}
	
	/**
     * Holds the child views of a list row.
     */
    public static class ViewHolder {
    	public TextView txtPlatform;
    	public TextView txtDest1;
    	public TextView txtArr1;
    	public TextView txtLast1;
    	public TextView txtDest2;
    	public TextView txtArr2;
    	public TextView txtLast2;
        public RelativeLayout rlMrtTiming;
    }

}
