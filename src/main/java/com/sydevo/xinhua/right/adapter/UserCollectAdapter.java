/*
 * Renders collected news items in two row layouts chosen by iNewsType. Types 0 and 3 hide the
 * thumbnail and show only title and description, types 1 and 2 add a thumbnail loaded through the
 * application's shared image loader, and type 4 uses an album layout filled with up to three
 * images. getItemViewType groups the types so that ListView hands getView only a recycled row of
 * the same group, which each switch branch relies on when it reuses convertView without checking
 * its layout. Every image uses the display options built in the constructor.
 */
package com.sydevo.xinhua.right.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sydevo.dongguan.R;
import com.sydevo.xinhua.XinHuaApplication;
import com.sydevo.xinhua.bean.NewsCacheItemDataStruct;

import java.util.List;

public class UserCollectAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private List<NewsCacheItemDataStruct> lCollect;

	/**
	 * Shared by every image request in this adapter, built once in the constructor.
	 */
	private DisplayImageOptions options;

	public UserCollectAdapter(Context context, List<NewsCacheItemDataStruct> lData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		lCollect = lData;

		// Every image shows the same placeholder while loading, for an empty URI and on failure,
		// and is cached in memory and on disc; considerExifParams makes the loader honour the EXIF
		// orientation.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.news_place_holder) // resource
		.showImageForEmptyUri(R.drawable.news_place_holder) // resource
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).showImageForEmptyUri(R.drawable.news_place_holder).showImageOnFail(R.drawable.news_place_holder)
				.build();

	}

	@Override
	public int getCount() {
		return lCollect.size();
	}

	@Override
	public Object getItem(int position) {
		return lCollect.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Must be greater than the largest value getItemViewType returns, which is 2.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	// 0、3 纯文字，1、2 缩略图，4 图集：各用各的行，复用时不串
	@Override
	public int getItemViewType(int position) {
		// Example: iNewsType 4 gives 2, 1 or 2 gives 1, and 0, 3 or any other value gives 0.
		// Because text rows and thumbnail rows share one layout but never share recycled views, a
		// thumbnail row never receives a row whose image was set to GONE, which is why cases 1 and
		// 2 need not reset visibility.
		int iNewsType = lCollect.get(position).iNewsType;
		return iNewsType == 4 ? 2 : (iNewsType == 1 || iNewsType == 2 ? 1 : 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 根据位置得到对应的新闻数据
		NewsCacheItemDataStruct newsItem = lCollect.get(position);
		// 根据不同的新闻类型，渲染列表

		switch (newsItem.iNewsType) {
		// Text-only row: the image is hidden and the abstract block gets fresh WRAP_CONTENT params
		// with 10dp margins on the left, top and bottom, replacing whatever params the layout had.
		case 0:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
			}
			ImageView imgNewsNoThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			imgNewsNoThumb.setVisibility(View.GONE);
			LinearLayout linearNewsAbstract = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = XinHuaApplication.dip2px(10);
			lp.topMargin = XinHuaApplication.dip2px(10);
			lp.bottomMargin = XinHuaApplication.dip2px(10);
			linearNewsAbstract.setLayoutParams(lp);
			TextView tvTitle = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle.setText(newsItem.strNewsTitle);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc.setText(newsItem.strNewsDesc);
			break;
		// Cases 1 and 2 run the same code.
		case 1:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
			}

			ImageView imgNewsThumb = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			// Width is a quarter of the screen and height three twentieths, a 5:3 shape; for a
			// 1080 pixel screen that is 270 by 162 pixels.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH / 4, XinHuaApplication.SCREEN_WIDTH * 3 / 20);
			lp1.leftMargin = XinHuaApplication.dip2px(10);
			lp1.topMargin = XinHuaApplication.dip2px(10);
			lp1.bottomMargin = XinHuaApplication.dip2px(10);
			imgNewsThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgNewsThumb.setLayoutParams(lp1);
			// Loads asynchronously; the placeholder shows until the image arrives or fails.
			XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb, imgNewsThumb, options);
			TextView tvTitle1 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle1.setText(newsItem.strNewsTitle);
			TextView tvDesc1 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc1.setText(newsItem.strNewsDesc);
			break;
		case 2:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
			}

			ImageView imgNewsThumb2 = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(XinHuaApplication.SCREEN_WIDTH / 4, XinHuaApplication.SCREEN_WIDTH * 3 / 20);
			lp2.leftMargin = XinHuaApplication.dip2px(10);
			lp2.topMargin = XinHuaApplication.dip2px(10);
			lp2.bottomMargin = XinHuaApplication.dip2px(10);
			imgNewsThumb2.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imgNewsThumb2.setLayoutParams(lp2);
			XinHuaApplication.imageLoader.displayImage(newsItem.strNewsThumb, imgNewsThumb2, options);
			TextView tvTitle2 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle2.setText(newsItem.strNewsTitle);
			TextView tvDesc2 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc2.setText(newsItem.strNewsDesc);
			break;
		// Same handling as case 0.
		case 3:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_news, null);
			}
			ImageView imgNewsNoThumb1 = (ImageView) convertView.findViewById(R.id.gov_main_content_open_list_item_img);
			imgNewsNoThumb1.setVisibility(View.GONE);
			LinearLayout linearNewsAbstract1 = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_news_abstract);
			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp3.leftMargin = XinHuaApplication.dip2px(10);
			lp3.topMargin = XinHuaApplication.dip2px(10);
			lp3.bottomMargin = XinHuaApplication.dip2px(10);
			linearNewsAbstract1.setLayoutParams(lp3);
			TextView tvTitle3 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_title);
			tvTitle3.setText(newsItem.strNewsTitle);
			TextView tvDesc3 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_desc);
			tvDesc3.setText(newsItem.strNewsDesc);
			break;
		// Album rows use their own layout and are only recycled among other type 4 rows.
		case 4:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.sub_page_content_list_item_album, null);
			}
			LinearLayout linearImageContent = (LinearLayout) convertView.findViewById(R.id.gov_main_content_open_list_item_album_images);
			// 复用的视图先清除旧图片
			linearImageContent.removeAllViews();
			TextView tvTitle4 = (TextView) convertView.findViewById(R.id.gov_main_content_open_list_item_album_title);
			tvTitle4.setText(newsItem.strNewsTitle);
			if (newsItem.strNewsAlbum != null && newsItem.strNewsAlbum.length > 0) {
				for (int i = 0; i < newsItem.strNewsAlbum.length; i++) {
					// At most the first three album images are shown, however many the item holds.
					if (i >= 3) {
						break;
					}
					ImageView imgView = new ImageView(mContext);
					// Width splits the screen minus dip2px(60) and 20 raw pixels into three;
					// height is a fifth of the screen minus 100 raw pixels. For a 1080 pixel
					// screen where dip2px(60) returns 180, that is (1080 - 180 - 20) / 3 = 293 by
					// 980 / 5 = 196.
					LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams((XinHuaApplication.SCREEN_WIDTH - XinHuaApplication.dip2px(60) - 20) / 3,
							(XinHuaApplication.SCREEN_WIDTH - 100) * 1 / 5);
					lp4.leftMargin = XinHuaApplication.dip2px(10);
					imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					XinHuaApplication.imageLoader.displayImage(newsItem.strNewsAlbum[i], imgView, options);
					imgView.setLayoutParams(lp4);
					// New ImageViews are created on every bind; the removeAllViews call above
					// keeps a reused row from piling them up.
					linearImageContent.addView(imgView);
				}
			}
			break;
		// Any other type leaves convertView as passed in.
		default:
			break;
		}

		return convertView;
	}
}
