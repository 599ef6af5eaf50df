/*
 * Shows one article in a WebView. The article id travels in the fragment arguments, and
 * onCreateView starts GetNewsDetailTask. The getNewsDetail callback either hides the progress view
 * and fills the page, or switches the progress view to its error state, whose retry starts the
 * request again. The article HTML is inserted into a template read from the assets and loaded as a
 * string. The WebView stays hidden until that content is loaded, and downloads are handed to
 * whichever app can view the URL.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.newsdetail.asynctask.GetNewsDetailTask;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.ui.ProgressView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ArticleViewFragment extends Fragment {
	private Context mContext;
	private View rootView;
	private ProgressView pgLoad;
	private WebView webContent;
	private int iArticleId;
	/**
	 * Appended to the files-directory path as is, without a separator.
	 */
	private String APP_CACAHE_DIRNAME = "HuiCheng";
	
	/**
	 * Passing the id through the arguments bundle lets it survive when the system re-creates the
	 * fragment.
	 */
	public static ArticleViewFragment newInstance( int iArticleId ){
		ArticleViewFragment mf = new ArticleViewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("article", iArticleId);
		mf.setArguments(bundle);
		return mf;
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sub_page_article_fragment, null);
		mContext = getActivity();
		iArticleId = getArguments().getInt("article");
		
		initView();
		loadArticleData();
		return rootView;
	}
	
	private void initView(){
		pgLoad = (ProgressView) rootView.findViewById(R.id.sub_page_article_progress);
		pgLoad.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadArticleData();
			}
		});
		
		webContent = (WebView) rootView.findViewById(R.id.sub_page_article_content);
		WebSettings webSettings = webContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true); // 将图片调整到适合webView的大小  
        webSettings.setLoadWithOverviewMode(true);  
        
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认使用缓存  
        
        webSettings.setDatabaseEnabled(true); // 开启数据库存储 API 功能  
        webSettings.setDefaultTextEncodingName("UTF-8"); 
        String cacheDirPath = mContext.getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;  
        webSettings.setDatabasePath(cacheDirPath);  
        // 设置Application caches缓存目录
        webSettings.setAppCachePath(cacheDirPath);  
        webSettings.setAppCacheEnabled(true);  
        // Every link opens inside this WebView rather than an external app; returning true marks
        // the URL as handled.
        webContent.setWebViewClient(new WebViewClient(){
        	@Override
       		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		view.loadUrl(url);
        		return true;
        	}
        } );
        webContent.setDownloadListener(new MyWebViewDownLoadListener() );
        // Hidden until setWebViewData loads the template, so only the progress view shows
        // meanwhile.
        webContent.setVisibility(View.GONE);
	}
	
	private void loadArticleData(){
		GetNewsDetailTask newsTask = new GetNewsDetailTask( getNewsDetail, iArticleId, 12, 0 );
		newsTask.execute();
	}
	
	private INotifyNewsDetail getNewsDetail = new INotifyNewsDetail(){

		@Override
		public void notifyChange(NewsDetailDataStruct newsDetail, int resultCode) {
			// Success needs both code 1 and a non-null result. Anything else leaves the WebView
			// hidden and shows the retry state.
			if( resultCode == 1 && newsDetail != null ){
				pgLoad.loadSuccess();
				pgLoad.setVisibility(View.GONE);
				setWebViewData(newsDetail);
			}else{
				pgLoad.loadError();
			}
		}
	};
	
	private void setWebViewData( NewsDetailDataStruct newsDetail ){
		String strModel = getFromAssets("city.htm");
		if(strModel != null && strModel.length() > 0 ){
			// Every "%s%s" marker in the template is replaced with the article body. If the
			// template is empty or could not be read, nothing is loaded and the WebView stays
			// hidden.
			strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
			webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
			webContent.setVisibility(View.VISIBLE);
		}
	}
	
	private String getFromAssets(String fileName) {
		String Result = "";
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(
					getResources().getAssets().open(fileName)))) {
			String line = "";

			// Lines are joined without newline characters. Any open or read error returns an empty
			// string.
			while ((line = bufReader.readLine()) != null)
				Result += line;
		} catch (Exception e) {
			Result = "";
		}
		return Result;
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype, long contentLength) {  
            // Opens the download URL with ACTION_VIEW; the user agent, size and MIME type are
            // ignored.
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            startActivity(intent);  
        }  
    }  
}
