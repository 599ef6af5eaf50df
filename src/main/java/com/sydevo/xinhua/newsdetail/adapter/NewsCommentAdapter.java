/*
 * Binds a list of comment records to list rows, inflating the row layout only when no recycled
 * view is offered. Each row's four text fields are then filled from the record at that position.
 * The list passed to the constructor is kept as-is, not copied.
 */
package com.sydevo.xinhua.newsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.newsdetail.bean.NewsCommentDataStruct;

import java.util.List;

public class NewsCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Backing list; getCount, getItem and getView all read it directly, so it must not be null.
	 */
	private List<NewsCommentDataStruct> lData;

	public NewsCommentAdapter(Context context, List<NewsCommentDataStruct> lNewsData) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		lData = lNewsData;
	}

	@Override
	public int getCount() {
		return lData.size();
	}

	@Override
	public Object getItem(int position) {
		return lData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused without clearing; every field is overwritten below, so no text
		// from a previous position survives.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.news_comment_list_item,
					null);
		}

		TextView tvNickName = (TextView) convertView
				.findViewById(R.id.news_comment_list_item_nick);
		TextView tvSource = (TextView) convertView
				.findViewById(R.id.news_comment_list_item_source);
		TextView tvNickDate = (TextView) convertView
				.findViewById(R.id.news_comment_list_item_date);
		TextView tvNickBody = (TextView) convertView
				.findViewById(R.id.news_comment_list_item_content);

		NewsCommentDataStruct newsItem = lData.get(position);
		tvNickName.setText(newsItem.strUserNick);
		// Wraps the source in full-width brackets, e.g. "abc" becomes "【abc】".
		tvSource.setText("【" + newsItem.strSource + "】");
		tvNickDate.setText(newsItem.strCommentTime);
		tvNickBody.setText(newsItem.strCommentData);
		return convertView;
	}

}
