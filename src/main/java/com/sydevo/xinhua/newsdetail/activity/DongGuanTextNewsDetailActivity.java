/*
 * Shows one news article in a WebView and handles its toolbar actions. On the first onStart the
 * article id, type and comment flag come from the launch intent, or from a push notification's
 * custom JSON when one is present, and then one async fetch loads the detail. The fetch callback
 * stores the result in newsDetail and fills an HTML template from assets with it. Like, font size
 * and local count updates depend on that stored detail, and share and collect fall back to it.
 * Comment and like need a logged-in user; otherwise login opens for result 0, and a non-cancelled
 * result refetches the detail.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.BaseActivity;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;
import com.sydevo.xinhua.newsdetail.asynctask.CancelLikeNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.CommentNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.GetDongGuanNewsDetailTask;
import com.sydevo.xinhua.newsdetail.asynctask.LikeNewsTask;
import com.sydevo.xinhua.newsdetail.bean.NewsDetailDataStruct;
import com.sydevo.xinhua.newsdetail.interfaces.INotifyNewsDetail;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class DongGuanTextNewsDetailActivity extends BaseActivity {
	private Context mContext;
	// channel Id
	protected int iChannelId;
	// cat Id
	protected int iCatId,iType;
	// whether comment
	private Boolean bComment = false;
	/**
	 * List item passed by the launching screen; it is null if the extra is absent, in which case
	 * share and collect fall back to newsDetail.
	 */
	private NewsCacheItemDataStruct newsInfo;
	/**
	 * Guards onStart so push parsing and the first load happen once, not every time the activity
	 * returns to the foreground.
	 */
	private Boolean bStart = false;
	/**
	 * Stays null until a fetch succeeds; like, font changes and local count updates do nothing
	 * while it is null.
	 */
	private NewsDetailDataStruct newsDetail;
	
	private ProgressView pgView;
	/**
	 * Name appended to the app files directory to form the WebView database and app-cache path.
	 */
	private String APP_CACAHE_DIRNAME = "YuYue";
	private WebView webContent;
	/**
	 * Thumbnail passed in by the caller, forwarded unchanged to the share screen.
	 */
	private String strNewsThumb;
	// comment count
	private TextView tvCommentCount;
	// like count
	private TextView tvLikeCount;
	// talk about info
	private PopupWindow popComment;
	private TextView tvCommentContent;
	private ImageView imgNewsLike;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_text_activity);
		mContext = this;
		// A default of -1 marks a missing extra; a cat id of -1 later stops loading.
		iChannelId = getIntent().getIntExtra("channel_id", -1);
		iCatId = getIntent().getIntExtra("cat_id", -1);
		iType = getIntent().getIntExtra("type", -1);
		bComment = getIntent().getBooleanExtra("comment", false);
		
		newsInfo = (NewsCacheItemDataStruct) getIntent().getSerializableExtra("newsinfo");
		strNewsThumb = getIntent().getStringExtra("thumb");
		
		// initView reads bComment and iCatId, so the extras must be read before it runs.
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!bStart) {
			// Returns a non-null result when a notification click launched the activity; its
			// custom JSON then overrides the intent extras.
			XGPushClickedResult click = XGPushManager
					.onActivityStarted(DongGuanTextNewsDetailActivity.this);
			if (click != null) {
				// 获取自定义key-value
				String strCustom = click.getCustomContent();
				if (strCustom != null && strCustom.length() > 0) {
					try {
						JSONObject jsonPushParam = new JSONObject(strCustom);
						// Fields arrive as strings and are parsed one after another; an exception
						// on a later field leaves earlier ones already overwritten. For example,
						// if cat_id parses but type is missing, iCatId comes from the push and
						// iType stays from the intent. A comment value of "1" enables comments;
						// any other number disables them.
						iCatId = Integer.parseInt(jsonPushParam
								.getString("cat_id"));
						iType = Integer.parseInt(jsonPushParam
								.getString("type"));
						bComment = Integer.parseInt(jsonPushParam
								.getString("comment"))==1?true:false;
						// Visibility is applied again because initView already ran with the
						// intent's comment flag.
						tvCommentCount.setVisibility(bComment ? View.VISIBLE : View.GONE);
						findViewById(R.id.news_detail_comment).setVisibility(bComment ? View.VISIBLE : View.GONE);
					} catch (Exception e) {

					}
				}
			}
			// With no id from either source, a toast is shown and nothing loads; bStart is still
			// set, so later starts do not retry.
			if (iCatId == -1) {
				Toast.makeText(mContext, "文章不存在！", 1000).show();
			} else {
				loadNewsData();
			}
			bStart = true;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Paired with onActivityStarted in onStart.
		XGPushManager.onActivityStoped(DongGuanTextNewsDetailActivity.this);
	}
	
	protected void loadNewsData() {
		// The task reports back through getNewsDetail with a result code.
		GetDongGuanNewsDetailTask getNewsDetailTask = new GetDongGuanNewsDetailTask(getNewsDetail,iCatId,iType);
		getNewsDetailTask.execute();
	}
	
	private void initView() {
		// back button
		ImageView imgBack = (ImageView) findViewById(R.id.news_detail_ret_back);
		imgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		pgView = (ProgressView) findViewById(R.id.news_detail_content_progress);
		pgView.setOnLoadProgressListener(new ProgressView.OnLoadProgressListener() {		
			@Override
			public void onRetry() {
				// The progress view's retry button reruns the same fetch.
				loadNewsData();
			}
		});
		
		tvCommentCount = (TextView) findViewById(R.id.news_detail_comment_content);
		tvCommentCount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, NewsCommentActivity.class);
				// The article id travels as "article"; request code 1 lets onActivityResult pick
				// up the new comment count.
				intent.putExtra("article", iCatId);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		tvLikeCount = (TextView) findViewById(R.id.news_detail_like_count);
		
		ImageView imgComment = (ImageView) findViewById(R.id.news_detail_comment);
		imgComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login state is read from the singleton at click time, so logging in elsewhere
				// takes effect without rebuilding the view.
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				if (userInfo.isLogin()) {
					showComment();
				} else {
					startLogin();
				}
			}
		});
		// Both the count and the comment button are hidden unless comments are enabled.
		if (!bComment) {
			tvCommentCount.setVisibility(View.GONE);
			imgComment.setVisibility(View.GONE);
		}
		
		ImageView imgFont = (ImageView) findViewById(R.id.news_detail_font);
		imgFont.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNewsFont(true);
			}
		});
		
		RelativeLayout relLike = (RelativeLayout) findViewById(R.id.news_detail_like);
		relLike.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				if (userInfo.isLogin()) {
					doLike();
				} else {
					startLogin();
				}
			}
		});
		imgNewsLike = (ImageView) findViewById(R.id.news_detail_like_img);
		
		ImageView imgShare = (ImageView) findViewById(R.id.news_detail_share);
		imgShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The passed list item is preferred; when neither it nor a loaded detail exists,
				 // the click does nothing.
				 if (newsInfo != null) {
					 showShare(newsInfo.strNewsTitle, newsInfo.strNewsDesc);
				 } else if (newsDetail != null) {
					 showShare(newsDetail.strTitle, newsDetail.strAbstract);
				 }
			}
		});
		
		final ImageView imgCollect = (ImageView) findViewById(R.id.news_detail_collect);
		imgCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
				// Toggles the stored collection: a collected article is removed, otherwise it is
				// added.
				if (newsCollect.checkIfCollect(iCatId)) {
					newsCollect.removeCacheList(mContext, iCatId);
					imgCollect.setImageResource(R.drawable.news_detail_collect);
				} else {
					// Builds a cache item from the loaded detail when none was passed, using 0, ""
					// and null for fields the detail lacks; it is kept in newsInfo, so later
					// shares use it too.
					if (newsInfo == null && newsDetail != null) {
						newsInfo = new NewsCacheItemDataStruct(iChannelId, iCatId, 0, newsDetail.strTitle, newsDetail.strAbstract, "", null, iType);
					}
					if (newsInfo != null) {
						newsCollect.addCacheList(mContext, newsInfo, iChannelId);
						imgCollect.setImageResource(R.drawable.news_detail_collect_on);
					}
				}
			}
		});
		// The initial icon reflects the stored collection state.
		NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
		if (newsCollect.checkIfCollect(iCatId)) {
			imgCollect.setImageResource(R.drawable.news_detail_collect_on);
		}
		
		webContent = (WebView) findViewById(R.id.news_detail_content_web);
		initWebView();
	}
	
	private void initWebView() {
		WebSettings webSettings = webContent.getSettings();
		// Wide viewport plus overview mode make the page fit the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT); 
		webSettings.setDatabaseEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		String cacheDirPath = getFilesDir().getAbsolutePath()+APP_CACAHE_DIRNAME;
		webSettings.setDatabasePath(cacheDirPath); 
		webSettings.setAppCachePath(cacheDirPath);
		webSettings.setAppCacheEnabled(true);
	}
	
	/**
	 * Success means result code 1 and a non-null detail; anything else shows the progress view's
	 * error state.
	 */
	protected INotifyNewsDetail getNewsDetail = new INotifyNewsDetail() {
		@Override
		public void notifyChange(NewsDetailDataStruct newsDetail, int resultCode) {
			if (resultCode == 1 && newsDetail != null) {
				pgView.loadSuccess();
				pgView.setVisibility(View.GONE);
				renderNewsDetail(newsDetail);
			} else {
				pgView.loadError();
			}
		}
	};
	
	private void renderNewsDetail(NewsDetailDataStruct newsDetail) {
		// Stored before setNewsFont, which returns early while newsDetail is null.
		this.newsDetail = newsDetail;
		tvCommentCount.setText("   " + newsDetail.iCommentCount);
		tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
		webContent.setVisibility(View.VISIBLE);
		
		if (newsDetail.bLiked) {
			imgNewsLike.setImageResource(R.drawable.news_detail_like_on);
		} else {
			imgNewsLike.setImageResource(R.drawable.news_detail_like);
		}
		TextView tvTitle = (TextView) findViewById(R.id.news_detail_title);
		tvTitle.setText(newsDetail.strTitle);
		
		// false renders with the current size index without advancing it.
		setNewsFont(false);
	}
	
	private String getFromAssets(String fileName) {
		// Lines are joined without separators, and any failure returns "", which setNewsFont
		// treats as nothing to load.
		String Result = "";
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(fileName)))) {
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				Result += line;
			}
		} catch (Exception e) {
			Result = "";
		}
		return Result;
	}
	
	// share to platform
	private void showShare(String strTitle, String strDesc) {
		Intent intent = new Intent();
		intent.setClass(mContext, ShareAllActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("text", strDesc);
		// shareType 1 is passed with title, text and thumbnail.
		intent.putExtra("shareType", 1);
		intent.putExtra("thumb", strNewsThumb);
		startActivity(intent);
	}
	
	// talk about news
	private void showComment() {
		// The popup fills the screen; a touch anywhere on its root dismisses it, and returning
		// false lets the touch continue to the child views.
		View customView = getLayoutInflater().inflate(R.layout.news_comment_dialog, null, false);
		popComment = new PopupWindow(customView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		customView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popComment != null && popComment.isShowing()) {
					popComment.dismiss();
					popComment = null;
				}
				return false;
			}
		});
		
		TextView tvCancel = (TextView) customView.findViewById(R.id.news_comment_dialog_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popComment != null && popComment.isShowing()) {
					popComment.dismiss();
					popComment = null;
				}
			}
		});
		
		TextView tvDone = (TextView) customView.findViewById(R.id.news_comment_dialog_done);
		tvDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// tvCommentContent is assigned below but before the popup is shown, so it is set
				// by the time a click arrives; empty text is submitted as is.
				String strCommentData = tvCommentContent.getText().toString();
				submitComment(strCommentData);
			}
		});
		
		// Must be assigned before showAtLocation so the done handler reads this popup's field.
		tvCommentContent = (TextView) customView.findViewById(R.id.news_comment_dialog_content);
		
		popComment.setFocusable(true);
		LinearLayout parent = (LinearLayout) findViewById(R.id.news_detail_parent);  
		popComment.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	// send comments
	private void submitComment(String strContent) {
		// The result arrives at commentListener.
		CommentNewsTask comment = new CommentNewsTask(commentListener, iCatId, strContent);
		comment.execute();
	}
	
	private INotifyCommon commentListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			// On success the popup closes; on failure it stays open with the text so the user can
			// resend.
			if (resultCode == 1) {
				Toast.makeText(mContext, "评论成功", 2000).show();
				updateCommentCount();
				if (popComment != null && popComment.isShowing()) {
					popComment.dismiss();
					popComment = null;
				}
			} else {
				Toast.makeText(mContext, "评论失败，请重试！", 2000).show();
			}
		}
	};
	
	private void updateCommentCount() {
		// The count is raised locally after the server accepts the comment. It is not fetched
		// again, and there is none to raise while the detail has not loaded.
		if (newsDetail != null) {
			newsDetail.iCommentCount++;
			tvCommentCount.setText(String.valueOf(newsDetail.iCommentCount));
		}
	}
	
	// do like
	private void doLike() {
		// Like or unlike is chosen from the cached bLiked flag; without a loaded detail the click
		// does nothing.
		if(newsDetail != null) {
			if (!newsDetail.bLiked) {
				LikeNewsTask likeTask = new LikeNewsTask(notifyLike, iCatId);
				likeTask.execute();
			} else {
				CancelLikeNewsTask likeTask = new CancelLikeNewsTask(notifyCancelLike, iCatId);
				likeTask.execute();
			}
		}
	}
	
	private INotifyCommon notifyLike = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			if (resultCode == 1) {
				Toast.makeText(mContext, "执行成功", 1000).show();
				if (newsDetail != null) {
					// Count and flag are changed locally after the server accepts; the detail is
					// not refetched.
					newsDetail.iLikeCount++;
					newsDetail.bLiked = true;
					tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
					imgNewsLike.setImageResource(R.drawable.news_detail_like_on);
				} else {
					tvLikeCount.setText(String.valueOf(1));
				}
				
			} else {
				Toast.makeText(mContext, "执行失败，请重试！", 1000).show();
			}
		}
	};
	
	private INotifyCommon notifyCancelLike = new INotifyCommon() {

		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode) {
			if (resultCode == 1) {
				Toast.makeText(mContext, "执行成功", 1000).show();
				if (newsDetail != null) {
					// Mirrors notifyLike: the flag is cleared and the count lowered locally.
					newsDetail.bLiked = false;
					newsDetail.iLikeCount--;
					tvLikeCount.setText(String.valueOf(newsDetail.iLikeCount));
					imgNewsLike.setImageResource(R.drawable.news_detail_like);
				} else {
					tvLikeCount.setText(String.valueOf(0));
				}
			} else {
				Toast.makeText(mContext, "执行失败，请重试！", 1000).show();
			}
		}
	};
	
	// set news font
	private void setNewsFont(Boolean bAdd) {
		if (newsDetail != null) {
			if (bAdd) {
				// The size index cycles 0, 1, 2, 0; for example 2 becomes (2 + 1) % 3 = 0, the
				// small template. Being static, the choice carries over to other articles.
				XinHuaApplication.NEWS_FONT_SIZE = (XinHuaApplication.NEWS_FONT_SIZE + 1) % 3;
			}
			int iSize = XinHuaApplication.NEWS_FONT_SIZE;
			String strModel = "";
			// Index 0 uses model_s.htm, 1 model.htm and 2 model_l.htm; other values load nothing.
			// Each template's placeholders take title, time, source and body.
			switch (iSize) {
			case 0:
				strModel = getFromAssets("model_s.htm");
				if (strModel != null && strModel.length() > 0) {
					
					strModel = strModel.replace("%t%t", newsDetail.strTitle);
					strModel = strModel.replace("%m%m", newsDetail.strTime);
					strModel = strModel.replace("%f%f", newsDetail.strSource);
					strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
					// A null base URL loads the filled HTML as inline data.
					webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
					// reload runs only after a user font change, not on the first render.
					if (bAdd) {
						webContent.reload();
					}
				}
				break;
			case 1: 
				strModel = getFromAssets("model.htm");
				if (strModel != null && strModel.length() > 0) {
					
					strModel = strModel.replace("%t%t", newsDetail.strTitle);
					strModel = strModel.replace("%m%m", newsDetail.strTime);
					strModel = strModel.replace("%f%f", newsDetail.strSource);
					strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
					webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
					if (bAdd) {
						webContent.reload();
					}
				}
				break;
			case 2: 
				strModel = getFromAssets("model_l.htm");
				if (strModel != null && strModel.length() > 0) {
					
					strModel = strModel.replace("%t%t", newsDetail.strTitle);
					strModel = strModel.replace("%m%m", newsDetail.strTime);
					strModel = strModel.replace("%f%f", newsDetail.strSource);
					strModel = strModel.replace("%s%s", newsDetail.strNewsContent);
					webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
					if (bAdd) {
						webContent.reload();
					}
				}
				break;
			}
		}
	}
	
	private void reloadDetailInfo() {
		if (iCatId == -1) {
			Toast.makeText(mContext, "文章不存在！", 1000).show();
		} else {
			// The web view is hidden and progress shown again until the new fetch calls back.
			webContent.setVisibility(View.GONE);
			pgView.setVisibility(View.VISIBLE);
			loadNewsData();
		}
	}
	
	public void startLogin()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		// Request code 0 tells onActivityResult to refetch the detail and broadcast the login.
		startActivityForResult(intent, 0);
		((Activity) mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the super call.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				// Refetching picks up state such as bLiked for the newly logged-in user.
				reloadDetailInfo();
				sendLoginBroadcast();
				break;
			case 1:
				// Only a positive count from the comment screen replaces the shown one; -1 or 0
				// leaves it unchanged.
				int iCommentCount = data.getIntExtra("count", -1);
				if (iCommentCount > 0) {
					if (newsDetail != null) {
						newsDetail.iCommentCount = iCommentCount;
					}
					tvCommentCount.setText(String.valueOf(iCommentCount));
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void sendLoginBroadcast() {
		Intent intent = new Intent();
		// Announces the login to any receivers registered for this action.
		intent.setAction("com.sydevo.xinhua.login");
		sendBroadcast(intent);
	}
}
