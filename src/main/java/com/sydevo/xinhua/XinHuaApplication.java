/*
 * Holds process-wide static state used across screens: the shared image loader, a database
 * manager, screen size, version name, the latest weather item and a WeChat helper. onCreate fills
 * these once when the process starts, so anything that reads them, dip2px included, depends on it
 * having run.
 */
package com.sydevo.xinhua;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sydevo.dongguan.wxapi.WeChatUtils;
import com.sydevo.xinhua.utils.DBManager;
import com.sydevo.xinhua.weather.bean.TodayWeatherDataStruct;

public class XinHuaApplication extends Application {
	/**
	 * The singleton is obtained early but only configured in onCreate, which must run before any
	 * display call.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	
	public static Context mContext;
	
	public static DBManager dbManager;
	
	//APP_ID for server
    public static String APP_ID = "YOUR_APP_ID";
    public static String APP_KEY = "YOUR_APP_KEY";
    
    //screen width/height
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    
    public static String strVersion = "";
    public static String[] strUserSession;
    
    public static int NEWS_FONT_SIZE = 1;
    
    public static String WX_APPID = "YOUR_WX_APPID";
    public static String WX_APPID_SECRECT = "YOUR_WX_APPID_SECRET";
    
    //smart weather
    public static TodayWeatherDataStruct todayItem;

    public static WeChatUtils weUtils;
    
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;		
		
		// Loader threads run two steps below normal priority, and the memory cache keeps a single
		// decoded size per image.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.build();
		imageLoader.init(config);
		
		dbManager = new DBManager(mContext);

        //get screen width & height
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both stay 0 until this runs.
        SCREEN_WIDTH = wm.getDefaultDisplay().getWidth();
        SCREEN_HEIGHT = wm.getDefaultDisplay().getHeight();
	
        strVersion = getVersionNumber();

        weUtils = new WeChatUtils(this);
	}	
	
	/**
	 * Returns null when the package lookup fails, leaving strVersion null.
	 */
	public String getVersionNumber() {
    	PackageManager packageManager = getPackageManager();  
    	String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionName;        
    }
	    
    /**
     * Converts dp to whole pixels, adding 0.5 before truncation to round: 3 dp at density 1.5
     * gives 4.5 + 0.5 = 5. Needs mContext set by onCreate.
     */
    public static int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
