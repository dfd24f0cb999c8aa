/*
 * Keeps a static registry of activities keyed by class name in insertion order, so getHead returns
 * the earliest-registered entry still present.
 */
package com.velritec.fgsdk.module.actmanage;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

public class UIActivityManager {

	private static Map<String,Activity> manager = null;

	public static void put(Activity activity){
		if(manager == null)
			manager = new LinkedHashMap<>();
		// Registering the same class again replaces its instance but keeps its original position.
		manager.put(activity.getClass().getName() , activity);
	}

	public static Activity get(String name){
		if(manager == null)
			return null;
		return manager.get(name);
	}

	public static Activity getHead(){
		if(manager == null || manager.isEmpty())
			return null;
		return manager.entrySet().iterator().next().getValue();
	}

	public static boolean removeItem(String className){
		if(manager == null)
			return false;
		return manager.remove(className) != null;
	}

}
