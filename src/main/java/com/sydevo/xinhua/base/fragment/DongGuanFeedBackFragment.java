/*
 * Lists feedback entries in a pageable XListView. onCreateView reads the arguments and loads page
 * 1 through DongGuanFeedbackTask with notifySubDataListener. Later pages go through
 * loadMoreSubPageData and notifyLoadMoreListener, which append to the list the adapter was given.
 * iPage is the next page to request and advances only on success, while bLoading blocks a second
 * request until the first one answers. Tapping a row opens DongGuanFeedbackDetailActivity for that
 * entry.
 */
package com.sydevo.xinhua.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.adapter.DongGuanFeedBackAdapter;
import com.sydevo.xinhua.base.asynctask.DongGuanFeedbackTask;
import com.sydevo.xinhua.base.interfaces.INotifyFeedback;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.activity.DongGuanFeedbackDetailActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.ui.XListView;

import java.util.List;
import java.util.Map;

public class DongGuanFeedBackFragment extends Fragment {
	private View rootView;
	/**
	 * Read from the "height" argument key and not used elsewhere in this class.
	 */
	private int iWidth;
	private XListView lvContent;
	private ProgressView pgView;
	private Context mContext;
	/**
	 * Requests are made by iType, not by this id; the id is only passed into the detail item.
	 */
	private int iChannleId;
	private int iType;
	private DongGuanFeedBackAdapter pageAdapter;
	private List<Map<String, Object>> lFeedData;
	private Boolean bLoadFinish = false;
	/**
	 * Page to request next. It starts at 1 and rises after each successful non-empty load, for
	 * example from 1 to 2 once the first page renders.
	 */
	private int iPage = 1;
	private Boolean bLoading = false;
	
	public static DongGuanFeedBackFragment newInstance(int iWidth, int iChannelId, int iType){
		DongGuanFeedBackFragment mf = new DongGuanFeedBackFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("height", iWidth);
		bundle.putInt("channel", iChannelId);
		bundle.putInt("type", iType);
		mf.setArguments(bundle);
		return mf;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView =  inflater.inflate(R.layout.sub_page_content_fragment, null);
		mContext = getActivity();
		Bundle bundle = getArguments();
		iWidth = bundle.getInt("height");
		iChannleId = bundle.getInt("channel");
		iType = bundle.getInt("type", 0);
		
		initView();
		// Reset to 1 whenever the view is created, so a new view starts from the first page.
		iPage = 1;
		loadSubPageData();
		return rootView;
	}
	
	private void initView(){
		lvContent = (XListView)rootView.findViewById(R.id.sub_page_content_fragment_list);
		pgView = (ProgressView) rootView.findViewById(R.id.sub_page_content_fragment_progress);
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {
			@Override
			public void onRetry() {
				loadSubPageData();
			}
		});
	}
	
	private INotifyFeedback notifySubDataListener = new INotifyFeedback (){
		@Override
		public void notifyChange(List<Map<String, Object>> mData, int resultCode) {
			// Cleared before the result is checked, so a failed load still allows another attempt.
			bLoading = false;
			if(resultCode == 1 && mData != null){
				bLoadFinish = true;
				pgView.loadSuccess();
				// An empty first page shows the no-data state and leaves iPage unchanged.
				if(mData == null || mData.size() == 0){
					pgView.setNoData();
				}else{
					pgView.setVisibility(View.GONE);
					renderListView(mData);
					iPage++;
				}
			}else{
				pgView.loadError();
			}
		}
    };
	
    private INotifyFeedback notifyLoadMoreListener = new INotifyFeedback(){
		@Override
		public void notifyChange(List<Map<String, Object>> lMessage, int resultCode) {
			bLoading = false;
			if(resultCode == 1 && lMessage != null){
				bLoadFinish = true;
				iPage++;
				// If the first load never built a list, the first successful load-more builds it
				// here.
				if(lFeedData == null ){
					renderListView(lMessage);
				}else{
					// Appends to the list handed to the adapter, then asks the adapter to redraw.
					lFeedData.addAll(lMessage);
					pageAdapter.notifyDataSetChanged();
				}
			}
			// Runs whether or not the load succeeded, so the list's refresh and load-more
			// indicators always stop.
			resetHomeTimelineList(lvContent);
		}
    	
    };
	
	private void loadSubPageData(){
		bLoading = true;
		DongGuanFeedbackTask gvTask = new DongGuanFeedbackTask( notifySubDataListener, iType, iPage);
		gvTask.execute();
	}
	
	private void loadMoreSubPageData(){
		bLoading = true;
		DongGuanFeedbackTask gvTask = new DongGuanFeedbackTask( notifyLoadMoreListener, iType, iPage);
		gvTask.execute();
	}
	
	private void renderListView(List<Map<String, Object>> lMessage ){
		// Keeps this list as lFeedData; later pages are appended into it, and item clicks index
		// into it.
		lFeedData = lMessage;
		pageAdapter = new DongGuanFeedBackAdapter(mContext, lFeedData);
		lvContent.setVisibility(View.VISIBLE);
		lvContent.setAdapter(pageAdapter);
		lvContent.setPullRefreshEnable(false);
		lvContent.setPullLoadEnable(true);
		// Both types stop paging when the first batch has fewer than 10 rows. For example, 7 rows
		// show the no-more-data footer and disable pull-to-load.
		if(iType == 0){
			if(lMessage.size() < 10){
				lvContent.setNoMoreData();
				lvContent.setPullLoadEnable(false);
			}
		} else if (iType == 1){
			if(lMessage.size() < 10){
				lvContent.setNoMoreData();
				lvContent.setPullLoadEnable(false);
			}
		}
		
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,int index, long id) {
				// Row 0 is the XListView header, so letter i sits at index i + 1.
				if(index == 0) return;
				Map<String, Object> mItem = lFeedData.get(index - 1);
				String strTitle = mItem.get("title").toString();
				// Each row map must carry "title" and "id", and the id must parse as an int.
				int iNewsId = Integer.parseInt(mItem.get("id").toString());
				Intent intent = new Intent();
				intent.setClass(mContext, DongGuanFeedbackDetailActivity.class);
				intent.putExtra("comment", false);
				intent.putExtra("cat_id", iNewsId);
				intent.putExtra("channel_id", 0);
				intent.putExtra("type", iType);
				intent.putExtra("newsinfo", new NewsCacheItemDataStruct(iChannleId, iNewsId, 1, strTitle, strTitle, null, null, iType));
				intent.putExtra("thumb", "");
				startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		// Pull-to-refresh is disabled above, but both callbacks request the next page when no
		// request is running. Otherwise they show a wait toast.
		lvContent.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				if(bLoading){
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
				}else{
					loadMoreSubPageData();
				}
			}

			@Override
			public void onLoadMore() {
				if(bLoading){
					Toast.makeText(mContext, "正在加载中，请稍后....", 1000).show();
				}else{
					loadMoreSubPageData();
				}
			}
		});
	}
	
	private void resetHomeTimelineList(XListView mListView){
		mListView.stopRefresh();
		mListView.stopLoadMore();
	}
}
