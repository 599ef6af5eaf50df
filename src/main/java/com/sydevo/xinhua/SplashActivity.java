/*
 * Shows the splash screen and decides where to go next. On a later launch it shows the startup
 * image URL saved by the previous launch, if that image is on disk, and opens MainActivity after
 * 2000 ms. On the first launch it records a flag and shows two bundled welcome pages; tapping the
 * last page opens MainActivity. Meanwhile a background task fetches the current startup image
 * list, caches the first URL and saves it for the next launch.
 */
package com.sydevo.xinhua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.asynctask.GetWelcomeScreenTask;
import com.sydevo.xinhua.base.interfaces.INotifyWelcome;
import com.sydevo.xinhua.index.adapter.IndexImageViewAdapter;
import com.sydevo.xinhua.utils.BasicCache;
import com.sydevo.xinhua.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity {
	private TextView tvVersion;
	private ImageView imgContentBg;
	private Context mContext;
	
	private DisplayImageOptions options;
	private List<ImageView> imageViewsList;
	private ViewPager vpWelcome;
	/**
	 * Set in onCreate just before loadScreen; renderViewPager measures elapsed time from it.
	 */
	private long lStartTime = 0;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.news_place_holder)
        .showImageForEmptyUri(R.drawable.news_place_holder)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .showImageForEmptyUri(R.drawable.news_place_holder)
        .showImageOnFail(R.drawable.news_place_holder)
        .build();
		
		mContext = this;
		initView();
		lStartTime = System.currentTimeMillis();
		loadScreen();
	}
	
	private void initView() {
		imgContentBg = (ImageView) findViewById(R.id.splash_activity_bg);
		vpWelcome = (ViewPager) findViewById(R.id.splash_bg);
		
		tvVersion = (TextView) findViewById(R.id.splash_version);
		tvVersion.setText("Version " + getVersionNumber());
	}
	
    /**
     * Returns null if the package lookup fails, which shows as "Version null" through string
     * concatenation.
     */
    private String getVersionNumber() {
    	PackageManager packageManager = getPackageManager();  
    	String versionName = null;
        try {
            versionName = packageManager.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return versionName;        
    }

	private void loadScreen() {
		// Runs asynchronously; its result only changes what the next launch shows, not this one.
		GetWelcomeScreenTask getWelcome = new GetWelcomeScreenTask(notifyWelcome);
		getWelcome.execute();
		
		BasicCache basicCache = BasicCache.getInstance(mContext);
		String strFirstStart = basicCache.ReadSharedPreferences(Constants.CACHE_FIRST_START);
		// A null or empty flag means first launch: the flag is written as "YES" and the welcome
		// pager is shown instead of the timed jump.
		if(strFirstStart != null && strFirstStart.length() != 0) {
			String strCacheFile = basicCache
					.ReadSharedPreferences(Constants.CACHE_FINAL_STARTUP);
			if (strCacheFile != null) {
				File file = DiskCacheUtils.findInCache(
						strCacheFile,
						XinHuaApplication.imageLoader.getDiskCache());
				// Only an image already in the disk cache is shown; if a saved URL's download
				// never finished, the default background stays.
				if (file != null && file.exists()) {
					XinHuaApplication.imageLoader.displayImage(strCacheFile,
							imgContentBg);
				}
			}
			
			// The main screen opens 2000 ms after loadScreen whether or not the background task
			// has finished.
			new Handler().postDelayed(
					new Runnable() {
						public void run() {
							startMainActivity();
						}
					}, 2000);
		} else {
			basicCache.WriteSharedPreferences(Constants.CACHE_FIRST_START, "YES");
			
			renderViewPager();
		}
	}
	
	private INotifyWelcome notifyWelcome = new INotifyWelcome() {

		@Override
		public void notifyChange(String[] mData, int resultCode) {
			// Only the first URL is used. If it is not cached yet, it is downloaded into the cache
			// with no listener, and the URL is saved either way so the next launch can look it up.
			if (resultCode == 1 && mData.length > 0) {
				String strLoadPic = mData[0];

				// check whether the image is already cached
				File file = DiskCacheUtils.findInCache(
						strLoadPic,
						XinHuaApplication.imageLoader.getDiskCache());
				if (file == null || !file.exists()) {
					XinHuaApplication.imageLoader.loadImage(strLoadPic,
							options, null);
				}

				BasicCache basicCache = BasicCache
						.getInstance(getApplicationContext());
				basicCache.WriteSharedPreferences(
						Constants.CACHE_FINAL_STARTUP, strLoadPic);
			}
		}
	};
	
	/**
	 * Builds one full-size page per URL, each tagged with its index, so a tap on the last page
	 * opens MainActivity.
	 */
	private void renderViewPager(String[] mData) {
        imageViewsList = new ArrayList<ImageView>();     
        
        for(int i=0; i<mData.length; i++) {
    		ImageView imageView = new ImageView(mContext);
    		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    		XinHuaApplication.imageLoader.displayImage(mData[i], imageView, options);
    		imageView.setTag(i);
    		imageView.setOnClickListener(onClickIndexImage);
    		imageViewsList.add(imageView);
        }
        
        IndexImageViewAdapter imageViewAdapter = new IndexImageViewAdapter(
				imageViewsList);
		vpWelcome.setAdapter(imageViewAdapter);
		
		// If under 2000 ms have passed since onCreate, the pager is shown a full 2000 ms later,
		// not after the remainder: called at 500 ms, it becomes visible at about 2500 ms.
		if(System.currentTimeMillis() - lStartTime < 2000) {
			new Handler().postDelayed(
					new Runnable() {
						public void run() {
							vpWelcome.setVisibility(View.VISIBLE);
						}
					}, 2000);
		} else {
			vpWelcome.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * First-launch pager with two bundled pages tagged 0 and 1; it is called from onCreate, so
	 * elapsed time is usually well under 2000 ms and the delayed branch applies.
	 */
	private void renderViewPager() {
        imageViewsList = new ArrayList<ImageView>();     
        
        for(int i=0; i<2; i++) {
    		ImageView imageView = new ImageView(mContext);
    		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    		imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
    		if(i == 0) {
    			imageView.setImageResource(R.drawable.welcome1);
    		} else {
    			imageView.setImageResource(R.drawable.welcome2);
    		}
    		imageView.setTag(i);
    		imageView.setOnClickListener(onClickIndexImage);
    		imageViewsList.add(imageView);
        }
        
        IndexImageViewAdapter imageViewAdapter = new IndexImageViewAdapter(
				imageViewsList);
		vpWelcome.setAdapter(imageViewAdapter);
		
		if(System.currentTimeMillis() - lStartTime < 2000) {
			new Handler().postDelayed(
					new Runnable() {
						public void run() {
							vpWelcome.setVisibility(View.VISIBLE);
						}
					}, 2000);
		} else {
			vpWelcome.setVisibility(View.VISIBLE);
		}
		
	}
	
	private View.OnClickListener onClickIndexImage = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tags are the page indexes set when the pager was built; with two pages only tag 1
			// reaches startMainActivity, and taps on the first page do nothing.
			int iIndex = (Integer) v.getTag();
			
			if(iIndex == imageViewsList.size() - 1) {
				// send Intent jump to main activity
				startMainActivity();
			} 
		}
		
	};
	
	private void startMainActivity() {
		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
    	startActivity(intent);
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    	// Removes the splash from the back stack, so Back from the main screen does not return
    	// here.
    	finish();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// Back on the splash exits the whole app through AppManager instead of closing only
        	// this activity; returning true consumes the key.
        	AppManager.getAppManager().AppExit();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
