/*
 * Lists the comments of the article in the "article" extra, fetching them once in onCreate through
 * a static GetNewsCommentTask. The task posts the article id and parses the JSON reply on the
 * background thread. It then reports a map with "list" and "total", plus a result code, to
 * getComment, which appends the list to the adapter's backing list and records the count. The task
 * holds the callback only weakly, so a running request does not keep the screen reachable. goBack
 * turns the count into the activity result for both the back image and the Back key.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.newsdetail.adapter.NewsCommentAdapter;
import com.sydevo.xinhua.newsdetail.bean.NewsCommentDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments of one article ("article"). Back returns the comment count as the int extra
 * "count" once the list has loaded.
 */
public class NewsCommentActivity extends BaseActivity {
	private Context mContext;
	private int iArticleId;
	// -1 until the list has loaded
	private int iCommentCount = -1;
	/**
	 * Shared with the adapter and filled in place with addAll, so the adapter built in initView
	 * shows the new rows after notifyDataSetChanged.
	 */
	private List<NewsCommentDataStruct> lCommentData = new ArrayList<NewsCommentDataStruct>();
	private NewsCommentAdapter commentAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.people_detail_content_activity1);
		mContext = this;
		iArticleId = getIntent().getIntExtra("article", -1);
		initView();
		// initView must come first, since the callback calls notifyDataSetChanged on the adapter
		// that initView creates.
		new GetNewsCommentTask(getComment, iArticleId).execute();
	}

	private void initView() {
		ImageView imgBack = (ImageView) findViewById(R.id.app_title_activity_left_img);
		imgBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.app_title_activity_text);
		tvTitle.setText("评论");
		ImageView imgRight = (ImageView) findViewById(R.id.app_title_activity_right_img);
		imgRight.setVisibility(View.GONE);

		ListView lvContent = (ListView) findViewById(R.id.people_detail_content_activity_list);
		commentAdapter = new NewsCommentAdapter(mContext, lCommentData);
		lvContent.setAdapter(commentAdapter);
	}

	private void goBack() {
		// Any count of zero or more, including an empty list, gives RESULT_OK with "count"; a
		// failed or unfinished load leaves -1 and gives RESULT_CANCELED.
		if (iCommentCount >= 0) {
			setResult(RESULT_OK, new Intent().putExtra("count", iCommentCount));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private INotifyCommon getComment = new INotifyCommon() {
		@SuppressWarnings("unchecked")
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			// Result code 1 means a code-200 reply that parsed, 2 a reply with another code, and 3
			// a JSONException while parsing; only code 1 comes with a map.
			if (resultCode == 1 && mData != null) {
				lCommentData.addAll((List<NewsCommentDataStruct>) mData.get("list"));
				iCommentCount = (Integer) mData.get("total");
				commentAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(mContext, "评论加载失败，请重试！", 1000).show();
			}
		}
	};

	private static class GetNewsCommentTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private WeakReference<INotifyCommon> context;
		private int iRetCode = 1;
		private int iArticleId = 0;

		public GetNewsCommentTask(INotifyCommon context, int iArticleId) {
			this.context = new WeakReference<INotifyCommon>(context);
			this.iArticleId = iArticleId;
		}

		private Map<String, Object> parseRet(String strJsonData) throws JSONException {
			JSONObject jsonData = new JSONObject(strJsonData);
			// Any code other than 200 returns a null map with result code 2, and "list" is never
			// read.
			if (jsonData.getInt("code") != 200) {
				iRetCode = 2;
				return null;
			}
			List<NewsCommentDataStruct> lData = new ArrayList<NewsCommentDataStruct>();
			JSONArray jsonList = jsonData.getJSONArray("list");
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject jsonItem = jsonList.getJSONObject(i);
				lData.add(new NewsCommentDataStruct(jsonItem.getString("nickname"), jsonItem.getString("source"),
						jsonItem.getString("time"), jsonItem.getString("content")));
			}
			Map<String, Object> mData = new HashMap<String, Object>();
			mData.put("list", lData);
			// When "total" is missing or not a number, the count falls back to the number of
			// parsed comments; for example, 7 items and no total give 7.
			mData.put("total", jsonData.optInt("total", lData.size()));
			return mData;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			Map<String, String> mParam = new HashMap<String, String>();
			mParam.put("articleID", String.valueOf(iArticleId));
			String jsonRetObject = HttpUtils.sendPost(Constants.NEWS_COMMENT_LIST, mParam);
			try {
				return parseRet(jsonRetObject);
			} catch (JSONException e) {
				iRetCode = 3;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> mData) {
			// Nothing is delivered after a cancel or once the weakly held callback has been
			// collected.
			if (isCancelled() || context == null || context.get() == null)
				return;
			context.get().notifyChange(mData, iRetCode);
		}
	}
}
