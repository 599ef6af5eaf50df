package com.sydevo.xinhua.base.fragment;

import android.content.Context;
import android.os.AsyncTask;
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
import com.sydevo.xinhua.user.bean.UserInfoDataStruct;
import com.sydevo.xinhua.utils.Constants;
import com.sydevo.xinhua.utils.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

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
				new FeedbackTask(notifyFeedbackListener, strType, etContent.getText().toString(),
						etContact.getText().toString()).execute();
			}
		});
		return rootView;
	}

	private INotifyCommon notifyFeedbackListener = new INotifyCommon() {
		@Override
		public void notifyChange(Map<String, Object> map, int resultCode) {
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
	private static class FeedbackTask extends AsyncTask<Void, Void, Map<String, Object>> {
		private WeakReference<INotifyCommon> context;
		private int iRetCode = 1;
		private String strType;
		private String strContent;
		private String strContact;

		public FeedbackTask(INotifyCommon context, String strType, String strContent, String strContact) {
			this.context = new WeakReference<INotifyCommon>(context);
			this.strType = strType;
			this.strContent = strContent;
			this.strContact = strContact;
		}

		private Map<String, Object> parseRet(String strJsonData) throws JSONException {
			Map<String, Object> mData = new HashMap<String, Object>();
			JSONObject jsonData = new JSONObject(strJsonData);
			int iRet = jsonData.getInt("code");
			mData.put("code", iRet);
			if (iRet != 200) {
				iRetCode = 2;
			}
			return mData;
		}

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			// 当前用户信息
			UserInfoDataStruct userInfo = UserInfoDataStruct.getInstance();

			// 参数
			Map<String, String> mParam = new HashMap<String, String>();
			mParam.put("type", strType);
			mParam.put("content", strContent);
			mParam.put("contact", strContact);
			mParam.put("userID", String.valueOf(userInfo.iUserId));
			mParam.put("loginToken", userInfo.strToken);

			String jsonRetObject = HttpUtils.sendPost(Constants.FEEDBACK, mParam);
			try {
				return parseRet(jsonRetObject);
			} catch (JSONException e) {
				iRetCode = 3;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Map<String, Object> mData) {
			if (isCancelled() || context == null || context.get() == null)
				return;

			context.get().notifyChange(mData, iRetCode);
		}
	}
}
