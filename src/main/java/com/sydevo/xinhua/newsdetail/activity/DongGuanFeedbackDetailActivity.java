/*
 * Shows one feedback letter record, fetched by id, as HTML in a WebView, with a toolbar for
 * comment, like, font size, share and collect. onCreate reads the intent extras and wires the
 * controls in initView. The first onStart may override the id, type and comment flag from a push
 * click's custom JSON, then starts GetDongGuanFeedBackDetailTask, whose result arrives in
 * getNewsDetail. That listener passes the map to renderNewsDetail, which stores it in newsDetail
 * and calls setNewsFont to merge escaped fields into one of three asset templates. Login and the
 * comment list return through onActivityResult with request codes 0 and 1.
 */
package com.sydevo.xinhua.newsdetail.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.sydevo.xinhua.newsdetail.asynctask.CommentNewsTask;
import com.sydevo.xinhua.newsdetail.asynctask.GetDongGuanFeedBackDetailTask;
import com.sydevo.xinhua.newsdetail.asynctask.LikeNewsTask;
import com.sydevo.xinhua.third.sharesdk.ShareAllActivity;
import com.sydevo.xinhua.ui.ProgressView;
import com.sydevo.xinhua.user.activity.LoginActivity;
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.NewsCollectUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class DongGuanFeedbackDetailActivity extends BaseActivity
{
	private Context mContext;
	private WebView webContent;
	private TextView tvCommentCount;
	private TextView tvLikeCount;
	private PopupWindow popComment;
	private TextView tvCommentContent;
	private ImageView imgNewsLike;
	
	private String strNewsThumb;

	private int iChannelId;
	private int iCatId;
	private int iType;
	/**
	 * Null until the first successful load; doLike and setNewsFont do nothing while it is null,
	 * and share and collect fall back to its "title" only when newsInfo is null.
	 */
	private Map<String, Object> newsDetail;
	/**
	 * When false, initView hides the comment count and comment button; a push payload in onStart
	 * can set it again and re-show or hide both views.
	 */
	private Boolean bComment = false;

	private NewsCacheItemDataStruct newsInfo;
	
	/**
	 * onStart runs again each time the screen returns to the foreground, so this flag limits push
	 * handling and loading to the first call.
	 */
	private Boolean bStart = false;

	private ProgressView pgView;
	
	/**
	 * Appended directly to the files directory path in initWebView to form the WebView database
	 * and app cache path.
	 */
	private String APP_CACAHE_DIRNAME = "YuYue";// Webview缓存文件

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_text_activity);

		mContext = this;
		
		// The -1 defaults mark a missing extra; an iCatId of -1 makes onStart and reloadDetailInfo
		// show a toast instead of loading.
		iChannelId = getIntent().getIntExtra("channel_id", -1);//频道ID
		iCatId = getIntent().getIntExtra("cat_id", -1);// ID
		iType = getIntent().getIntExtra("type", -1);//栏目
		bComment = getIntent().getBooleanExtra("comment", false);//评论
		newsInfo = (NewsCacheItemDataStruct)getIntent().getSerializableExtra("newsinfo");
		strNewsThumb = getIntent().getStringExtra("thumb");

		initView();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (!bStart)
		{
			// A non-null result carries the push's custom content string, read below as JSON.
			XGPushClickedResult click = XGPushManager.onActivityStarted(this);
			if (click != null)
			{
				String strCustom = click.getCustomContent();
				if (strCustom != null && strCustom.length() > 0)
				{
					try
					{
						// cat_id, type and comment are read as strings holding integers. Any parse
						// failure is swallowed, so assignments made before the failing one stay
						// and the rest keep their intent values.
						JSONObject jsonPushParam = new JSONObject(strCustom);
						iCatId = Integer.parseInt(jsonPushParam.getString("cat_id"));
						iType = Integer.parseInt(jsonPushParam.getString("type"));
						// The comment controls were set in initView during onCreate, so they follow
						// the push's flag here.
						bComment = Integer.parseInt(jsonPushParam.getString("comment")) == 1;
						tvCommentCount.setVisibility(bComment ? View.VISIBLE : View.GONE);
						findViewById(R.id.news_detail_comment).setVisibility(bComment ? View.VISIBLE : View.GONE);
					}
					catch (Exception e)
					{}
				}
			}

			// For example, no "cat_id" extra and no push payload leaves -1, so nothing is
			// requested and the progress view is left as is.
			if (iCatId == -1)
			{
				Toast.makeText(mContext, "文章不存在！", 1000).show();
			}
			else
			{
				loadNewsData();
			}

			// Set whether or not a load was started, so a later onStart never retries; retry goes
			// through the progress view instead.
			bStart = true;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Pairs with onActivityStarted in onStart.
		XGPushManager.onActivityStoped(this);
	}
	
	private void loadNewsData()
	{
		// A new task is built per call because an AsyncTask instance can run only once; the result
		// is delivered to getNewsDetail.
		GetDongGuanFeedBackDetailTask newsTask = new GetDongGuanFeedBackDetailTask(getNewsDetail, iCatId, iType);
		newsTask.execute();
	}
	
	private void initView()
	{
		LinearLayout lienarToolContent = (LinearLayout)findViewById(R.id.news_detail_toobar);
		// The toolbar row is hidden from the start and is never shown again in this screen.
		lienarToolContent.setVisibility(View.GONE);
		
		ImageView imgBack = (ImageView)findViewById(R.id.news_detail_ret_back);
		imgBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DongGuanFeedbackDetailActivity.this.finish();
				DongGuanFeedbackDetailActivity.this.overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		pgView = (ProgressView)findViewById(R.id.news_detail_content_progress);
		// After a load error, the progress view's retry repeats the same request with the current
		// iCatId and iType.
		pgView.setOnLoadProgressListener(
				new ProgressView.OnLoadProgressListener()
		{
			@Override
			public void onRetry()
			{
				loadNewsData();
			}});

		tvCommentCount = (TextView)findViewById(R.id.news_detail_comment_content);
		// Opens the comment list with request code 1; onActivityResult reads its "count" extra to
		// update this label.
		tvCommentCount.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(mContext, NewsCommentActivity.class);
				intent.putExtra("article", iCatId);
				startActivityForResult(intent, 1);
				DongGuanFeedbackDetailActivity.this.overridePendingTransition(
						R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		tvLikeCount = (TextView)findViewById(R.id.news_detail_like_count);
		
		ImageView imgComment = (ImageView)findViewById(R.id.news_detail_comment);
		imgComment.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Commenting needs a logged-in user; otherwise login starts with request code 0,
				// and on return the record is reloaded.
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				if (userInfo.isLogin())
				{
					showComment();
				}
				else
				{
					startLogin();
				}
			}
		});
		// Listeners are attached before hiding, so a push in onStart can make the views visible
		// again with working handlers.
		if (!bComment)
		{
			tvCommentCount.setVisibility(View.GONE);
			imgComment.setVisibility(View.GONE);
		}
		
		ImageView imgFont = (ImageView)findViewById(R.id.news_detail_font);
		imgFont.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setNewsFont(true);
			}
		});
		
		RelativeLayout relLike = (RelativeLayout)findViewById(R.id.news_detail_like);
		relLike.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();
				if (userInfo.isLogin())
				{
					doLike();
				}
				else
				{
					startLogin();
				}
			}
		});
		imgNewsLike = (ImageView)findViewById(R.id.news_detail_like_img);

		ImageView imgShare = (ImageView)findViewById(R.id.news_detail_share);
		imgShare.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Prefers the list item passed in the intent. Otherwise it uses the loaded title
				// as both title and text, and before any load with no intent item a tap does
				// nothing.
				if (newsInfo != null)
				{
					showShare(newsInfo.strNewsTitle, newsInfo.strNewsDesc);
				}
				else if (newsDetail != null)
				{
					String strTitle = newsDetail.get("title").toString();
					showShare(strTitle, strTitle);
				}
			}
		});
		
		final ImageView imgCollect = (ImageView)findViewById(R.id.news_detail_collect);
		imgCollect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles collection by iCatId. When adding with no intent item, an item is built
				// from the loaded title and kept in newsInfo, so later shares use it too.
				NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
				if (newsCollect.checkIfCollect(iCatId))
				{
					newsCollect.removeCacheList(mContext, iCatId);
					imgCollect.setImageResource(R.drawable.news_detail_collect);
				}
				else
				{
					if (newsInfo == null && newsDetail != null)
					{
						String strTitle = newsDetail.get("title").toString();
						newsInfo = new NewsCacheItemDataStruct(iChannelId, iCatId, 0, strTitle, strTitle, "", null, 1);
					}
					if (newsInfo != null)
					{
						newsCollect.addCacheList(mContext, newsInfo, iChannelId);
						imgCollect.setImageResource(R.drawable.news_detail_collect_on);
					}
				}
			}
		});
		// Sets the initial icon from the stored collection so it matches before any tap.
		NewsCollectUtils newsCollect = new NewsCollectUtils(XinHuaApplication.dbManager);
		if (newsCollect.checkIfCollect(iCatId))
		{
			imgCollect.setImageResource(R.drawable.news_detail_collect_on);
		}
		
		webContent = (WebView)findViewById(R.id.news_detail_content_web);
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
	{
		WebSettings webSettings = webContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
		// 设定数据库路径
		webSettings.setDatabasePath(cacheDirPath);
		
		// 设置 AppCaches 缓存文件路径
		webSettings.setAppCachePath(cacheDirPath);

		// 设置支持 AppCaches 功能
		webSettings.setAppCacheEnabled(true);
	}
	
	/**
	 * Counters and the like icon are reset to zero or off rather than taken from the map.
	 * setNewsFont(false) then renders at the current size without changing it.
	 */
	private void renderNewsDetail(Map<String, Object> newsDetail)
	{
		String strTitle = newsDetail.get("title").toString();
		
		// 设置数据
		this.newsDetail = newsDetail;
		// The comment count keeps leading spaces here, while updateCommentCount later writes a
		// bare "0".
		tvCommentCount.setText("   0");
		tvLikeCount.setText(String.valueOf(0));
		webContent.setVisibility(View.VISIBLE);
		imgNewsLike.setImageResource(R.drawable.news_detail_like);
		
		TextView tvTitle = (TextView)findViewById(R.id.news_detail_title);
		tvTitle.setText(strTitle);
		
		// 设置字号
		setNewsFont(false);
	}
	
	/**
	 * Lines are joined without line breaks. Any failure, such as a missing asset, yields "", which
	 * setNewsFont treats as no template and skips loading.
	 */
	private String getFromAssets(String fileName)
	{
		String res = "";
		try (BufferedReader bufReader = new BufferedReader(new InputStreamReader(getResources().getAssets().open(fileName))))
		{
			String line = "";
			while (true)
			{
				line = bufReader.readLine();
				if (line == null)
					break;
				res += line;
			}
		}
		catch (Exception e)
		{
			res = "";
		}
		return res;
	}

	private void showShare(String strTitle, String strDesc)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, ShareAllActivity.class);
		intent.putExtra("title", strTitle);
		intent.putExtra("text", strDesc);
		intent.putExtra("shareType", 1);
		intent.putExtra("thumb", strNewsThumb);
		startActivity(intent);
	}
	
	private void showComment()
	{
		// Each call inflates a fresh full-screen popup. A touch anywhere on it dismisses it, and
		// returning false lets the touch reach child views too.
		View customView = getLayoutInflater().inflate(R.layout.news_comment_dialog, null, false);
		popComment = new PopupWindow(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		customView.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (popComment != null && popComment.isShowing())
				{
					popComment.dismiss();
					popComment = null;
				}
				return false;
			}
		});
		
		TextView tvCancel = (TextView)customView.findViewById(R.id.news_comment_dialog_cancel);
		tvCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (popComment != null && popComment.isShowing())
				{
					popComment.dismiss();
					popComment = null;
				}
			}
		});
		
		TextView tvDone = (TextView)customView.findViewById(R.id.news_comment_dialog_done);
		tvDone.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String strCommentData = tvCommentContent.getText().toString();
				submitComment(strCommentData);
			}
		});
		
		// Assigned after the done listener is created but before the popup is shown, so it is set
		// before any tap can read it.
		tvCommentContent = (TextView)customView.findViewById(R.id.news_comment_dialog_content);
		
		// Focusable so the popup's text field can take keyboard input.
		popComment.setFocusable(true);
		LinearLayout parent = (LinearLayout)findViewById(R.id.news_detail_parent);
		popComment.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	private void submitComment(String strContent)
	{
		// The result goes to commentListener, which closes the popup only on success.
		CommentNewsTask comment = new CommentNewsTask(commentListener, iCatId, strContent);
		comment.execute();
	}
	
	private void updateCommentCount()
	{
		tvCommentCount.setText(String.valueOf(0));
	}
	
	private void doLike()
	{
		// Liking before the detail has loaded is ignored; the result is reported by notifyLike.
		if (newsDetail != null)
		{
			LikeNewsTask likeTask = new LikeNewsTask(notifyLike, iCatId);
			likeTask.execute();
		}
	}
	
	private void setNewsFont(Boolean bAdd)
	{
		if (newsDetail != null)
		{
			if (bAdd)
			{
				// Cycles the shared size 0 to 1 to 2 to 0; for example 2 + 1 = 3 and 3 % 3 = 0,
				// which selects model_s.htm. The value is static, so it carries over to other
				// screens.
				XinHuaApplication.NEWS_FONT_SIZE = (XinHuaApplication.NEWS_FONT_SIZE + 1) % 3;
			}
			
			int iSize = XinHuaApplication.NEWS_FONT_SIZE;

			StringBuilder strDetailContent = new StringBuilder();
			// Each key read here must be present in the map, or toString on null throws. Plain
			// fields are HTML-encoded so characters such as < show literally, while content and
			// dealcontent pass through cleanMarkup and keep markup Html can parse.
			strDetailContent.append("<strong>来信编号：</strong>" + escapeText(newsDetail.get("id")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>来信类型：</strong>" + escapeText(newsDetail.get("type")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>受理对象：</strong>" + escapeText(newsDetail.get("sldx")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>来信时间：</strong>" + escapeText(newsDetail.get("lxsj")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>来信主题：</strong>");
			strDetailContent.append("<br>");
			strDetailContent.append(escapeText(newsDetail.get("title")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>来信内容：</strong>");
			strDetailContent.append("<br>");
			strDetailContent.append(cleanMarkup(newsDetail.get("content")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>回复单位：</strong>" + escapeText(newsDetail.get("hfdw")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>回复时间：</strong>" + escapeText(newsDetail.get("hfsj")));
			strDetailContent.append("<br>");
			strDetailContent.append("<strong>回复内容：</strong>");
			strDetailContent.append("<br>");
			strDetailContent.append(cleanMarkup(newsDetail.get("dealcontent")));

			String strModel;
			switch(iSize)
			{
				case 0:
					strModel = getFromAssets("model_s.htm");
					if (strModel != null && strModel.length() > 0)
					{
						// %s%s is replaced last, so placeholder-like text inside the record body
						// is never substituted.
						strModel = strModel.replace("%t%t", "办理情况").replace("%m%m", "").replace("%f%f", "");
						strModel = strModel.replace("%s%s", strDetailContent.toString());
						// With a null base URL, the page loads from the string alone. After a font
						// change, reload re-renders it.
						webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
						if (bAdd)
						{
							webContent.reload();
						}
					}
					break;
				case 1:
					strModel = getFromAssets("model.htm");
					if (strModel != null && strModel.length() > 0)
					{
						strModel = strModel.replace("%t%t", "办理情况").replace("%m%m", "").replace("%f%f", "");
						strModel = strModel.replace("%s%s", strDetailContent.toString());
						webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
						if (bAdd)
						{
							webContent.reload();
						}
					}
					break;
				case 2:
					strModel = getFromAssets("model_l.htm");
					if (strModel != null && strModel.length() > 0)
					{
						strModel = strModel.replace("%t%t", "办理情况").replace("%m%m", "").replace("%f%f", "");
						strModel = strModel.replace("%s%s", strDetailContent.toString());
						webContent.loadDataWithBaseURL(null, strModel, "text/html", "UTF-8", null);
						if (bAdd)
						{
							webContent.reload();
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	private String escapeText(Object value)
	{
		// TextUtils.htmlEncode escapes the characters <, >, &, ' and ".
		return TextUtils.htmlEncode(value.toString());
	}
	
	private String cleanMarkup(Object value)
	{
		// Parsing with Html.fromHtml and serialising back keeps only the tags that class supports
		// and drops the rest.
		return Html.toHtml(Html.fromHtml(value.toString()));
	}
	
	private void reloadDetailInfo()
	{
		if (iCatId == -1)
		{
			Toast.makeText(mContext, "文章不存在！", 1000).show();
		}
		else
		{
			// Hides the old content and shows the spinner while the fresh request runs;
			// getNewsDetail restores visibility.
			webContent.setVisibility(View.GONE);
			pgView.setVisibility(View.VISIBLE);
			
			loadNewsData();
		}
	}
	
	public void startLogin()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, LoginActivity.class);
		startActivityForResult(intent, 0);
		((Activity)mContext).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled results are ignored entirely, including the super call.
		if (resultCode != Activity.RESULT_CANCELED)
		{
			switch (requestCode)
			{
			case 0:
				// After a login, the record is fetched again and other components are told through
				// the login broadcast.
				reloadDetailInfo();
				// 发送登录广播
				sendLoginBroadcast();
				break;
			case 1:
				// Only a positive count replaces the label; a missing extra gives -1 and leaves it
				// unchanged.
				int iCommentCount = data.getIntExtra("count", -1);
				if (iCommentCount > 0)
				{
					tvCommentCount.setText(String.valueOf(iCommentCount));
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void sendLoginBroadcast()
	{
		Intent intent = new Intent();
		intent.setAction("com.sydevo.xinhua.login");
		sendBroadcast(intent);
	}
	
	/**
	 * Success requires resultCode 1 and a non-null map; anything else calls loadError, whose retry
	 * reruns loadNewsData.
	 */
	private INotifyCommon getNewsDetail = new INotifyCommon()
	{
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode)
		{
			if (resultCode == 1 && mData != null)
			{
				pgView.loadSuccess();
				pgView.setVisibility(View.GONE);
				
				renderNewsDetail(mData);
			}
			else
			{
				pgView.loadError();
			}
		}
	};

	/**
	 * On failure the popup stays open with the typed text, so the user can press done again.
	 */
	private INotifyCommon commentListener = new INotifyCommon()
	{
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode)
		{
			if (resultCode == 1)
			{
				Toast.makeText(mContext, "评论成功", 2000).show();

				updateCommentCount();
				
				if (popComment != null && popComment.isShowing())
				{
					popComment.dismiss();
					popComment = null;
				}
			}
			else
			{
				Toast.makeText(mContext, "评论失败，请重试！", 2000).show();
			}
		}
	};

	private INotifyCommon notifyLike = new INotifyCommon()
	{
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode)
		{
			if (resultCode == 1)
			{
				Toast.makeText(mContext, "执行成功", 1000).show();
			}
			else
			{
				Toast.makeText(mContext, "执行失败，请重试！", 1000).show();
			}
		}
	};

	private INotifyCommon notifyCancelLike = new INotifyCommon()
	{
		@Override
		public void notifyChange(Map<String, Object> mData, int resultCode)
		{
			if (resultCode == 1)
			{
				Toast.makeText(mContext, "执行成功", 1000).show();
			}
			else
			{
				Toast.makeText(mContext, "执行失败，请重试！", 1000).show();
			}
		}
	};

}
