/*
 * Reads the title, text and thumb extras from the starting intent and sends them on as a
 * plain-text share through the system chooser. It then finishes at once, so this screen is never
 * left showing.
 */
package com.sydevo.xinhua.third.sharesdk;

import android.content.Intent;
import android.os.Bundle;

import com.sydevo.xinhua.BaseActivity;

/**
 * Hands the article's title and text (and its thumbnail URL) to Android's share sheet, then
 * closes.
 */
public class ShareAllActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String strTitle = getIntent().getStringExtra("title");
		String strText = getIntent().getStringExtra("text");
		String strThumb = getIntent().getStringExtra("thumb");
		// A non-empty thumbnail URL is added after a space, so text T with thumb U is shared as "T
		// U".
		if (strThumb != null && strThumb.length() > 0) {
			strText = strText + " " + strThumb;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
		intent.putExtra(Intent.EXTRA_TEXT, strText);
		startActivity(Intent.createChooser(intent, "分享到"));
		finish();
	}
}
