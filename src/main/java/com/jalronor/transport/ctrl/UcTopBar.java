/*
 * Builds a title bar view from the uc_topbar layout. The bar holds a home icon, a title and a
 * search box with a clear button. It also holds option-menu, refresh and map icons, each paired
 * with a separator image. Clicks and keyboard submits are not handled here; they are forwarded to
 * the hosting context, which is cast to OnTopBarListener at each event, so the context must be an
 * Activity implementing that interface. The set_enabled methods record a flag and show or hide the
 * matching views; refresh positions itself from the option-menu flag, so set_enabledOptionMenu
 * should be called before set_enabledRefresh.
 */
package com.jalronor.transport.ctrl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronor.transport.BaseActivity;
import com.jalronor.transport.R;
import com.jalronor.transport.UiStopFragment;

import net.melvono.utility.app.UtilTracker;

public class UcTopBar extends RelativeLayout {
    /**
     * Host passed to the constructor; it is used to start activities, to fetch system services and
     * to receive every listener callback.
     */
    private Context _context;
    private ImageView _search;
    private EditText _searchText;
    private Button _clear;
    private ImageView _optionMenu;
    private ImageView _refresh;
    private ImageView _map;
    private ImageView _home;
    private TextView _title;
    private ImageView _imgSeparatorRefresh;
    private ImageView _imgSeparatorMenu;
    private ImageView _imgSeparatorMap;
    /**
     * The four flags start false and change only through their setters, so until a setter runs
     * they need not match the visibility the layout gives the views.
     */
    private boolean _enabledSearch;
    private boolean _enabledOptionMenu;
    private boolean _enabledRefresh;
    private boolean _enabledMap;
    

    public boolean is_enabledMap() {
        return _enabledMap;
    }

    /**
     * The map icon and its separator are shown or removed together; GONE rather than INVISIBLE
     * lets neighbouring views take up the freed space.
     */
    public void set_enabledMap(boolean _enabledMap) {
        this._enabledMap = _enabledMap;
        
        if(this._enabledMap){
            _map.setVisibility(View.VISIBLE);
            _imgSeparatorMap.setVisibility(View.VISIBLE);;
        }
        else{
            _map.setVisibility(View.GONE);
            _imgSeparatorMap.setVisibility(View.GONE);;
        }
    }

    public boolean is_enabledRefresh() {
        return _enabledRefresh;
    }

    public void set_enabledRefresh(boolean _enabledRefresh) {
        this._enabledRefresh = _enabledRefresh;
        
        if(this._enabledRefresh){
            // New params are built from the current ones and one rule is added: left of the menu
            // separator when the option menu is enabled, otherwise against the parent's right
            // edge. The menu flag is read as it stands now, so toggling the menu afterwards does
            // not move the refresh icon.
            LayoutParams param = new LayoutParams(_refresh.getLayoutParams());
            
            if(_enabledOptionMenu){
                param.addRule(LEFT_OF, R.id.imgSeparatorMenu);
            }
            else{
                param.addRule(ALIGN_PARENT_RIGHT);
            }
            
            _refresh.setLayoutParams(param);
            _refresh.setVisibility(View.VISIBLE);
            _imgSeparatorRefresh.setVisibility(View.VISIBLE);;
        }
        else{
            _refresh.setVisibility(View.GONE);
            _imgSeparatorRefresh.setVisibility(View.GONE);;
        }
    }

    public boolean is_enabledOptionMenu() {
        return _enabledOptionMenu;
    }

    public void set_enabledOptionMenu(boolean _enabledOptionMenu) {
        this._enabledOptionMenu = _enabledOptionMenu;
        
        if(this._enabledOptionMenu){
            _optionMenu.setVisibility(View.VISIBLE);
            _imgSeparatorMenu.setVisibility(View.VISIBLE);;
        }
        else{
            _optionMenu.setVisibility(View.GONE);
            _imgSeparatorMenu.setVisibility(View.GONE);;
        }
    }

    public boolean is_enabledSearch() {
        return _enabledSearch;
    }

    public void set_enabledSearch(boolean _enabledSearch) {
        this._enabledSearch = _enabledSearch;
        
        // Showing the search area also empties the box, so an earlier query is not left visible;
        // hiding it leaves the text as it was.
        if(this._enabledSearch){
            _search.setVisibility(View.VISIBLE);
            _searchText.setVisibility(View.VISIBLE);
            _clear.setVisibility(View.VISIBLE);
            _searchText.setText("");
        }
        else{
            _search.setVisibility(View.GONE);
            _searchText.setVisibility(View.GONE);
            _clear.setVisibility(View.GONE);
        }
    }

    public UcTopBar(Context context){
        this(context,null);
    }
      
    public UcTopBar(final Context context, AttributeSet attribute) {
        super(context,attribute);
        _context = context; 

        // The cast fails with ClassCastException if the view is inflated with a context that is
        // not an Activity.
        UtilTracker.addActivity((Activity)_context);
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        layoutInflater.inflate(R.layout.uc_topbar, this);
        
        _home = (ImageView)findViewById(R.id.imgHome);
        _home.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // Sets the nearby flag on UiStopFragment before launching BaseActivity, so the
                // flag is already in place when that screen starts.
                UiStopFragment.set_isNearBy(true);
                Intent i = new Intent(_context, BaseActivity.class);                                     
                _context.startActivity(i);
            }
            
        });
        
        _title = (TextView)findViewById(R.id.title);
        _title.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            }           
        });
        
        _search = (ImageView) findViewById(R.id.imgSearch);
        _searchText = (EditText)findViewById(R.id.edtSearchText);
        _clear = (Button)findViewById(R.id.btnClear);
        _search.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                doSearch();
              
            }
        });
        
        // Done is set as the keyboard action, so the listener below sees IME_ACTION_DONE on
        // submit.
        _searchText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Because && binds tighter than ||, this reads: search action, or done action, or
                // a non-null Enter key-down event. Key-up events and any other action fall through
                // and return false, so the system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || event != null
                    && event.getAction() == KeyEvent.ACTION_DOWN 
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    doSearch();
                    
                    // hide the keyboard
                    InputMethodManager inputManager = (InputMethodManager)
                            _context.getSystemService(Context.INPUT_METHOD_SERVICE); 
                    
                    inputManager.hideSoftInputFromWindow(_searchText.getWindowToken(),
                                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    
                    // Returning true consumes the action, so the default handling does not also
                    // run.
                    handled = true;
                }
                return handled;
            }
        });
        
        _clear.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Clearing and then searching sends an empty string to onSearchData, so the host
                // can reset its results.
                _searchText.setText("");
                doSearch();
            }
        });
        
        _optionMenu = (ImageView)findViewById(R.id.imgOptionMenu);
        _optionMenu.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                // The context is cast at click time, so a host that does not implement
                // OnTopBarListener fails only when an icon is pressed.
                OnTopBarListener listener = (OnTopBarListener)_context;
                listener.onOptionMenu();
            }           
        });
                
        _refresh = (ImageView)findViewById(R.id.imgRefresh);
        _refresh.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                OnTopBarListener listener = (OnTopBarListener)_context;
                listener.onRefresh();
            }           
        });
        
        _map = (ImageView)findViewById(R.id.imgMap);
        _map.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                OnTopBarListener listener = (OnTopBarListener)_context;
                listener.onMap();
            }           
        });
        
        _imgSeparatorRefresh = (ImageView)findViewById(R.id.imgSeparatorRefresh);
        _imgSeparatorMenu = (ImageView)findViewById(R.id.imgSeparatorMenu);
        _imgSeparatorMap = (ImageView)findViewById(R.id.imgSeparatorMap);
    }
    
    /**
     * Callbacks the host Activity implements; onSearchData receives the raw text of the search
     * box, which may be empty.
     */
    public interface OnTopBarListener {
        public void onSearchData(String searchText);
        public void onOptionMenu();        
        public void onRefresh();
        public void onMap();
    }
    
    private void doSearch(){
        // The text is read at call time and passed on unchanged, without trimming.
        OnTopBarListener listener = (OnTopBarListener) _context;
        listener.onSearchData(_searchText.getText().toString());
    }
    
    public void setTitle(String title){
        _title.setText(title);        
    }
}
