/*
 * First step of a two-request avatar change. The reply is parsed into UserVariables, whose avatar
 * parameters and the three local image files make up a multipart post. That post's reply goes to
 * AvatarUploadHandler, which receives this handler, callBack and context and ends the flow. Every
 * early exit reports failure to callBack and hides HttpRequest's loading dialog, so the caller
 * sees one outcome per attempt.
 */
package com.galvedex.forum.httpclient;

import android.content.Context;
import android.util.Log;

import com.galvedex.forum.listener.HttpRequestCallBack;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.vo.CDFanerVO;
import com.galvedex.forum.vo.Variables;
import com.galvedex.forum.vo.user.UserVariables;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONObject;

/** 获取头像上传参数后上传头像文件 */
	class AvatarParamHandler extends
			JsonHttpResponseHandler {
		private final HttpRequestCallBack callBack;

		private final Context context;

		private final String smallPath;

		private final String middlePath;

		private final String bigPath;

		/**
		 * The three paths are only read in onSuccess; encoding goes straight to the superclass.
		 */
		AvatarParamHandler(String encoding,
				HttpRequestCallBack callBack,Context context,String smallPath,
				String middlePath, String bigPath) {
			super(encoding);
			this.callBack=callBack;
			this.context=context;
			this.smallPath=smallPath;
			this.middlePath=middlePath;
			this.bigPath=bigPath;
				
			}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			super.onFailure(statusCode, headers, responseString, throwable);
			Log.d("HttpRequest", "statusCode:" + statusCode + ";responseBody:"
					+ responseString + ";errorMsg:" + throwable.getMessage());
			 // A throwing callback is swallowed so the loading dialog below is still hidden.
			 try {
			// An empty exception message falls back to a fixed avatar-failure text.
			if(StringUtils.isEmpty(throwable.getMessage()))
				callBack.onFailure("修改头像失败！");
			else
				callBack.onFailure(throwable.getMessage());
			} catch (Exception e1) {
			}
			HttpRequest.hideLoadingDialog();
		}

		@Override
		public void onSuccess(int statusCode, org.json.JSONObject response) {
				
				super.onSuccess(statusCode, response);
				Log.d("HttpRequest", "statusCode:" + statusCode + ";response:"
						+ response.toString());
				Log.e("HttpRequest", "---response.toString()---" + response.toString());
				CDFanerVO<Variables> cdfaner = new CDFanerVO<Variables>();
				// The variables are cast to UserVariables below, so this reply must carry user
				// data.
				cdfaner = UserVariables.convert(context, response, cdfaner);
				UserVariables user = (UserVariables) cdfaner.getVariables();
				// Without avatar parameters the flow stops here: failure is reported, the dialog
				// is hidden and nothing is uploaded.
				if(user.getAvatarParam()==null){
					try {
				 		 callBack.onFailure("修改头像失败！");
						} catch (Exception e1) {
					}
					HttpRequest.hideLoadingDialog();
					return ;
				}
				
				RequestParams params = new RequestParams(); 
				// input and appid come straight from the avatar parameters and go as plain form
				// fields next to the files.
				params.put("input", ((UserVariables) cdfaner.getVariables())
						.getAvatarParam().getInput());
				params.put("appid",((UserVariables) cdfaner.getVariables())
						.getAvatarParam().getAppid());
				File smallFile=null;
				File middleFile=null;
				File bigFile=null;
				// new File succeeds even for a missing file; a missing image surfaces as
				// FileNotFoundException from RequestParams.put, which ends the flow like a missing
				// avatar parameter.
				try {
					smallFile = new File(smallPath);
					middleFile = new File(middlePath);
					bigFile = new File(bigPath);
					// The field names small, middle and big match the words in AvatarSizeEnum.
					params.put("small",smallFile );	
					params.put("middle",middleFile );	
					params.put("big",bigFile );	
				} catch (FileNotFoundException e1) {
					try {
				 		 callBack.onFailure("修改头像失败！");
						} catch (Exception e2) {
					}
					HttpRequest.hideLoadingDialog();
					return ;
				}
				// The dialog is not hidden on this path; callBack and context are handed on to the
				// upload's handler.
				AsyncHttpClient httpClient=HttpAPI.getAsyncHttpClient(context);
				// Goes through HttpAPI's shared client; this handler is passed on as outer.
				httpClient.post("http://forum.example/uc_server/index.php?m=user&inajax=1&a=rectavatarcd&avatartype=virtual",
						params, new AvatarUploadHandler(this, callBack, context));
		}
	}
