/*
 * Plain holder of eight private string fields describing a device and its app; it declares no
 * constructors or methods.
 */
package com.velritec.fgsdk.module.dev.bean;

public class DeviceBean {
	 private String deviceId;  
	  
	    private String simserialNumber;  
	  
	    private String phoneno;  
	  
	    private String phonebrand;  
	  
	    private String phonemodel;  
	  
	    private String metrics;  
	  
	    private String appName;  
	  
	    private String android_version; 
}
