/*
 * Holds mutable app-wide values with defaults: screen size 480 by 800, a starting map position and
 * zoom, a login flag and result, and several mode flags. All fields are public instance fields, so
 * callers share state only through the same MY object.
 */
package com.dalribex.ekey.util;

import java.util.Map;

public  class MY {
	  public int PHONEWIDTH = 480;
	  public int PHONEHEIGHT = 800;
	  public final String GPS_APP_ID = "YOUR_GPS_APP_ID";
	  public  final String GPS_APP_KEY = "YOUR_GPS_APP_KEY";
	  /**
	   * lat and lon start at a fixed coordinate in degrees.
	   */
	  public   double lat=39.904989;
	  public   double lon=116.405285 ;
	  public   int MianJiake=0;
	  public   int MainFlag=0;
	  public   boolean isLogin=false;
	  public   int LoginResult=0;
	  public   int widthPixels=480;
	  public   int heightPixels=800;
	  public   float zoom=14f;
	  public   float oldzoom=16f;
	  /**
	   * Both parameter maps start null, so readers must check before use.
	   */
	  public   Map<String,String> myparams=null;
	  public   Map<String,String> locationparams=null;
	  public   int CarFlag=0;
	  public   boolean Advert=true;
	  public	String serachCity="";
	  public	boolean isRsush=false;

	
}
