/*
 * Shows one web page, passed in through newInstance as the "url" argument, in a WebView that a
 * ProgressView covers until loading ends. onCreateView inflates the layout, reads the argument and
 * sets up the WebView in initView before it starts loading, so the client and listeners are in
 * place before the first callback. The error callback, the page-finished callback and the retry
 * listener share the bError flag. An error keeps the progress view up in its retry state, and a
 * retry clears the flag and reloads. Downloads are handed to another app through an ACTION_VIEW
 * intent.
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
import com.sydevo.xinhua.ui.ProgressView;

/**
 * 在应用内的WebView中显示一个网页
 */
public class WebViewFragment extends Fragment {
	private Context mContext;
	private View rootView;
	private ProgressView pgLoad;
	private WebView webContent;
	private String strUrl;
	/**
	 * Set by onReceivedError and cleared only by a retry; while it is true, onPageFinished leaves
	 * the WebView hidden.
	 */
	private boolean bError = false;
	private String APP_CACAHE_DIRNAME = "HuiCheng";

	/**
	 * Stores the URL under "url" in the arguments, which onCreateView reads back; the framework
	 * keeps these arguments when it re-creates the fragment.
	 */
	public static WebViewFragment newInstance(String strUrl) {
		WebViewFragment mf = new WebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", strUrl);
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.sub_page_article_fragment, null);
		mContext = getActivity();
		strUrl = getArguments().getString("url");

		initView();
		// initView must run first, because it looks up webContent and installs the client that
		// makes the page visible.
		webContent.loadUrl(strUrl);
		return rootView;
	}

	private void initView() {
		pgLoad = (ProgressView) rootView.findViewById(R.id.sub_page_article_progress);
		pgLoad.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				bError = false;
				webContent.reload();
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
		String cacheDirPath = mContext.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		webSettings.setDatabasePath(cacheDirPath);
		// 设置Application caches缓存目录
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
		webContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				bError = true;
				pgLoad.loadError();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 加载失败时保留重试界面
				if (bError) {
					return;
				}
				pgLoad.loadSuccess();
				pgLoad.setVisibility(View.GONE);
				webContent.setVisibility(View.VISIBLE);
			}
		});
		webContent.setDownloadListener(new MyWebViewDownLoadListener());
		// Stays hidden until onPageFinished runs without an error, so the progress view is what
		// shows in the meantime.
		webContent.setVisibility(View.GONE);
	}

	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
