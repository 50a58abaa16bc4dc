/*
 * Describes one navigation entry as a display name plus the class to open, and builds the fixed
 * menu list.
 */
package com.jalronor.transport.entity;

import com.jalronor.transport.UiBusFragment;
import com.jalronor.transport.UiRoadFragment;

import java.util.ArrayList;
import java.util.List;

public class EntMenu {

	private String menuName;
	/**
	 * Holds a Class object, not an instance, and getMenu stores fragment classes here.
	 */
	private Class<?> tragetActivity;
	
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public Class<?> getTragetActivity() {
		return tragetActivity;
	}
	public void setTragetActivity(Class<?> tragetActivity) {
		this.tragetActivity = tragetActivity;
	}
	
	public static List<EntMenu> getMenu(){
		// Returns a new list on each call with three entries in the order Favourites, Buses,
		// Roads. Favourites and Buses both point to UiBusFragment and Roads to UiRoadFragment, so
		// the target class alone does not tell the first two apart.
		List<EntMenu> menu = new ArrayList<EntMenu>();
		EntMenu menu1 = new EntMenu();
		menu1.setMenuName("Favourites");
		menu1.setTragetActivity(UiBusFragment.class);
		menu.add(menu1);
		
		EntMenu menu2 = new EntMenu();
		menu2.setMenuName("Buses");
		menu2.setTragetActivity(UiBusFragment.class);
		menu.add(menu2);
		
		EntMenu menu3 = new EntMenu();
		menu3.setMenuName("Roads");
		menu3.setTragetActivity(UiRoadFragment.class);
		menu.add(menu3);
		
		return menu;
	}
}
