/*
 * Shows a two-field form and submits it through a LikeNewsTask subclass aimed at the feedback
 * endpoint. The request carries the type given to newInstance plus the typed content and contact.
 * The task reports to notifyFeedbackListener, which toasts the outcome and clears both fields only
 * on result code 1.
 */
package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sydevo.dongguan.R;
import com.sydevo.xinhua.base.interfaces.INotifyCommon;
import com.sydevo.xinhua.newsdetail.asynctask.LikeNewsTask;
import com.sydevo.xinhua.utils.Constants;

import java.util.Map;

/**
 * 报料/我要询问的表单：内容、联系方式，提交到Constants.FEEDBACK
 */
public class FeedbackFragment extends Fragment {
	private Context mContext;
	private View rootView;
	private EditText etContent;
	private EditText etContact;
	private String strType;

	public static FeedbackFragment newInstance(String strChannelUrl) {
		FeedbackFragment mf = new FeedbackFragment();
		Bundle bundle = new Bundle();
		// Whatever is passed here becomes the type parameter sent with each submission.
		bundle.putString("type", strChannelUrl);
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.feedback_fragment, null);
		mContext = getActivity();
		strType = getArguments().getString("type");

		etContent = (EditText) rootView.findViewById(R.id.feedback_content);
		etContact = (EditText) rootView.findViewById(R.id.feedback_contact);
		Button btnSubmit = (Button) rootView.findViewById(R.id.feedback_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the fields exactly as typed, even when empty, and each tap starts a new
				// task.
				new FeedbackTask(notifyFeedbackListener, strType, etContent.getText().toString(),
						etContact.getText().toString()).execute();
			}
		});
		return rootView;
	}

	private INotifyCommon notifyFeedbackListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> map, int resultCode) {
			// Any other code keeps the typed text, so the user can send it again.
			if (resultCode == 1) {
				Toast.makeText(mContext, "提交成功，感谢您的参与", Toast.LENGTH_SHORT).show();
				etContent.setText("");
				etContact.setText("");
			} else {
				Toast.makeText(mContext, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 提交报料/询问
	 */
	private static class FeedbackTask extends LikeNewsTask {

		public FeedbackTask(INotifyCommon context, String strType, String strContent, String strContact) {
			// FeedbackTask is a static nested class, so it keeps no implicit link to the fragment;
			// results come back only through the listener passed in.
			super(context, Constants.FEEDBACK);
			mParam.put("type", strType);
			mParam.put("content", strContent);
			mParam.put("contact", strContact);
		}
	}
}
