/*
 * Loads key-value pairs from the asset fgsdkconf.ini into a Properties object and answers lookups
 * by key. getInstance builds a new instance through ReadHolder on every call, so each call rereads
 * the asset and replaces the static conf.
 */
package com.velritec.fgsdk.readconfig;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ReadConfig {
	private Properties properties; 
	private static ReadConfig conf = null;
	
	private ReadConfig() {}
	
	private ReadConfig(Activity activity){
		
		 properties = new Properties();
		 try {  	            
			    // A missing or unreadable asset is caught below and leaves properties empty, so
			    // every lookup returns null or the given default.
			    InputStream in = activity.getResources().getAssets().open("fgsdkconf.ini");
 	            BufferedReader bf = new BufferedReader(new InputStreamReader(in));
 	            properties.load(bf);
 	            bf.close();
		        } catch (IOException e)    {   
				e.printStackTrace();   
		         }   
	}
	
	public static synchronized ReadConfig getInstance(Activity activity){
		conf = ReadHolder.getConfInstance(activity);
		return conf;
	}
	
	private static final class ReadHolder{
		private static ReadConfig getConfInstance(Activity activity){
			return new ReadConfig(activity);
		}
	}
	
	 public String get(String key){
		    //需要保证properties有值
		 if (properties == null){
		  	  // properties stays null only under the no-argument constructor; the Activity
		  	  // constructor assigns it before loading anything.
		  	  return null;
		 }
	        return properties.getProperty(key,null);
	 }
	 
	 public String get(String key , String defaultValue){
		 //需要保证properties有值
		 if (properties == null){
		  	  return null;
		  }
	     return properties.getProperty(key , defaultValue);
	      }
	     
	
}
