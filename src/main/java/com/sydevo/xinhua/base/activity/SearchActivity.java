/*
 * Runs a keyword search and lists the results. Tapping submit, or the progress view's retry, reads
 * the text field and calls loadSubPageData. That method starts SearchContentDetailTask with
 * notifySubDataListener as its callback and shows the progress view. The listener then shows the
 * list, a no-data state or an error. renderListView maps each tapped row either to a child channel
 * page or, by the news item's iType, to a text, video, web or album detail screen.
 */
package com.sydevo.xinhua.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.adapter.SubPageContentAdapter;
import com.sydevo.xinhua.base.asynctask.SearchContentDetailTask;
import com.sydevo.xinhua.base.bean.SubPageContentDataStruct;
import com.sydevo.xinhua.base.interfaces.INotifyGovOpen;
import com.sydevo.xinhua.bean.ChildItemDataStruct;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.bean.NewsItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.AlbumNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.TextNewsDetailActivity;
import com.sydevo.xinhua.newsdetail.activity.WebNewsDetailActivity;
import com.sydevo.xinhua.ui.ProgressView;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {
	private TextView           tvSearchSubmit;
	private ProgressView       pgView;
	private ListView           lvContent;
	private SubPageContentDataStruct subContent;
	/**
	 * Holds this activity, so the casts to Activity before overridePendingTransition hold.
	 */
	private Context            mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search_activity);
		this.mContext = this;
		this.initView();
	}
	
	private void initView(){
		this.initTitle();
		this.initContent();
	}
	
	private void initTitle() {
		ImageView lLeftBtn = (ImageView)findViewById(R.id.app_title_activity_left_img);
		lLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchActivity.this.finish();
				SearchActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		ImageView lRightBtn = (ImageView)findViewById(R.id.app_title_activity_right_img);
		lRightBtn.setVisibility(View.GONE);
		TextView lTitleText = (TextView)findViewById(R.id.app_title_activity_text);
		lTitleText.setText("搜索");
	}
	
	private void initContent() {
		this.tvSearchSubmit = (TextView)this.findViewById(R.id.search_activity_submit);
		this.tvSearchSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both submit and retry read the field at the moment of the tap, so a retry
				// searches the current text, not the text of the attempt that failed.
				TextView lText = (TextView)findViewById(R.id.search_activity_title);
				String   lKeyWords = lText.getText().toString();
				SearchActivity.this.loadSubPageData(lKeyWords);
			}
		});
		this.pgView = (ProgressView)this.findViewById(R.id.search_activity_progress);
		this.pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				TextView lText = (TextView)findViewById(R.id.search_activity_title);
				String   lKeyWords = lText.getText().toString();
				SearchActivity.this.loadSubPageData(lKeyWords);
			}
		});
		this.lvContent = (ListView)this.findViewById(R.id.search_activity_content);
	}
	 //异步加载 子新闻数据
	 private INotifyGovOpen notifySubDataListener = new  INotifyGovOpen() {
			@Override
			public void notifyChange(final SubPageContentDataStruct lMessage,
					int iMessage) {
				if (iMessage == 1 && lMessage != null) {
					//更新界面
					if (lMessage != null && lMessage.getCount() != 0) {
						SearchActivity.this.renderListView(lMessage);
						SearchActivity.this.pgView.setVisibility(View.GONE);
						SearchActivity.this.lvContent.setVisibility(View.VISIBLE);
					} else {
						SearchActivity.this.pgView.setNoData();
						SearchActivity.this.lvContent.setVisibility(View.GONE);
					}
				} else {
					SearchActivity.this.pgView.loadError();
					SearchActivity.this.lvContent.setVisibility(View.GONE);
				}
			}
		};
		
		//加载二级页面数据
		private void loadSubPageData(String  lKeyWords){
			SearchContentDetailTask lSearchTask = new SearchContentDetailTask(this.notifySubDataListener,lKeyWords);
			lSearchTask.execute();
			// The progress view is shown and the list hidden right after the task starts; the
			// listener reverses this when a result with entries arrives.
			this.pgView.setVisibility(View.VISIBLE);
			this.lvContent.setVisibility(View.GONE);
		}
		//渲染list view
		private void renderListView(final SubPageContentDataStruct lMessage){
			// Each successful search gets a fresh adapter and click listener that replace the
			// previous ones, and the listener closes over this result.
			SubPageContentAdapter pageAdapter = new SubPageContentAdapter(mContext, 0, lMessage);
			this.lvContent.setVisibility(View.VISIBLE);
			this.lvContent.setAdapter(pageAdapter);
			this.lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// iCount stays 0, so the row ranges depend only on hasBanner and
					// getChildCount. Without a banner and with 3 children, rows 0 to 2 open child
					// pages and row 3 opens news item 0. With a banner, row 0 does nothing and row
					// 1 opens news item 0, since position minus 1 is used.
					int iCount = 0;
					if (position >= (lMessage.hasBanner() ? 1 : 0)) {
						if (position < (iCount + (lMessage.hasBanner() ? 1 : lMessage.getChildCount()))) { 
							//子标题
							ChildItemDataStruct lChildItem = lMessage.getChildItem(position - (lMessage.hasBanner() ? 1 : 0));
							//启动 子页面
							Intent lIntent = new Intent();
							// The child's image title and channel id become the "title" and
							// "channel" extras read by SubPageContentActivity.
							lIntent.setClass(SearchActivity.this.mContext, SubPageContentActivity.class);
							lIntent.putExtra("title", lChildItem.strImageTitle);
							lIntent.putExtra("channel", lChildItem.iChannelId);
							SearchActivity.this.startActivity(lIntent);
							((Activity)SearchActivity.this.mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
						} else {
							NewsItemDataStruct lItem = lMessage.getNewsItemData(position - (lMessage.hasBanner() ? 1 : (iCount + lMessage.getChildCount())));
							// Types 0 and 1 both open the text detail screen; types other than 0
							// to 4 are ignored.
							switch (lItem.iType) {
							case 0:	
							case 1: {
								Intent lIntent2 = new Intent();
								lIntent2.setClass(SearchActivity.this.mContext, TextNewsDetailActivity.class);
								lIntent2.putExtra("comment", lMessage.bComment);
								lIntent2.putExtra("articleId", lItem.iArticleId);
								// Search results pass channel 0 and a cache entry built from the
								// item's fields, with no thumb array for text news.
								lIntent2.putExtra("channelId", 0);
								lIntent2.putExtra("newsinfo", new NewsCacheItemDataStruct(0, lItem.iArticleId, lItem.iType, lItem.strTitle, lItem.strDescription, lItem.strNewsThumbUrl,null));
								lIntent2.putExtra("thumb", lItem.strNewsThumbUrl);
								SearchActivity.this.startActivity(lIntent2);
								((Activity)SearchActivity.this.mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								break;
							}
							case 2:{
								 // A null or empty video URL shows a toast and returns without
								 // leaving the page.
								 if (lItem.strVideoUrl == null || lItem.strVideoUrl.length() == 0) {
									Toast.makeText(mContext, "视频链接无效！", Toast.LENGTH_SHORT).show();
									return;
								 }
								 Intent intent = new Intent(Intent.ACTION_VIEW);
								 Uri    uriUrl  = Uri.parse(lItem.strVideoUrl);
								 intent.setDataAndType(uriUrl,"video/*");
								 SearchActivity.this.startActivity(intent);
								 ((Activity)SearchActivity.this.mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								 break;
							}
							case 3:{
								// Same guard as for video: a missing link shows a toast instead of
								// opening the web screen.
								if(lItem.strLinkUrl == null || lItem.strLinkUrl.length() == 0){
									Toast.makeText(mContext, "链接无效！", Toast.LENGTH_SHORT).show();
									return;
								 }
								Intent	  lIntent =  new  Intent();
								lIntent.setClass( SearchActivity.this.mContext, WebNewsDetailActivity.class);
								lIntent.putExtra("url", lItem.strLinkUrl);
								SearchActivity.this.startActivity(lIntent);
								((Activity)SearchActivity.this.mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								break;
							}
							case 4:{
								Intent lIntent3 = new Intent();
								lIntent3.setClass(SearchActivity.this.mContext, AlbumNewsDetailActivity.class);
								lIntent3.putExtra("comment", lMessage.bComment);
								lIntent3.putExtra("articleId", lItem.iArticleId);
								lIntent3.putExtra("channelId", 0);
								// The first entry of strNewsThumb is the thumb; a null or empty
								// array gives an empty string.
								lIntent3.putExtra("thumb", lItem.strNewsThumb != null && lItem.strNewsThumb.length > 0 ? lItem.strNewsThumb[0] : "");
								lIntent3.putExtra("newsinfo", new NewsCacheItemDataStruct(0, lItem.iArticleId, lItem.iType, lItem.strTitle, lItem.strDescription,lItem.strNewsThumbUrl, lItem.strNewsThumb));
								SearchActivity.this.startActivity(lIntent3);
								((Activity)SearchActivity.this.mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								break;
							}
							}
						}
					}
				}
			});
	     }
		
	}
