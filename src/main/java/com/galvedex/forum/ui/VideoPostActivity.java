/*
 * Lets the user title and describe a recorded video, previews it, and hands the post to
 * NewVideoThreadService as a Draft. The video path, length and forum id come from Intent extras,
 * or from the Draft passed as the "draft" extra when there is one. The id is stored on
 * CDFanerApplication, and saveDrafts reads it back from there. Drafts are written on every onPause
 * and on send: inserted the first time, updated afterwards. Playback starts in onPrepared,
 * restarts through reOpen on completion, pauses while buffering, and resumes in onResume if
 * onPause had paused it.
 */
package com.galvedex.forum.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galvedex.forum.CDFanerApplication;
import com.galvedex.forum.R;
import com.galvedex.forum.service.NewVideoThreadService;
import com.galvedex.forum.util.EmojiFilter;
import com.galvedex.forum.util.StringUtils;
import com.galvedex.forum.util.Utils;
import com.galvedex.forum.vo.Draft;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.video.ui.BaseActivity;
import com.yixia.camera.video.ui.widget.SurfaceVideoView;

public class VideoPostActivity extends BaseActivity implements SurfaceVideoView.OnPlayStateListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
	@ViewInject(R.id.videoview)
	private SurfaceVideoView mVideoView;
	@ViewInject(R.id.post_title)
	private EditText post_title;
	@ViewInject(R.id.post_content)
	private EditText post_content;
	@ViewInject(R.id.btn_send)
	private Button btn_send;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;

	private String fid;
	private String video_path;
	private String video_length;
	private Draft draft;
	private MediaPlayer mediaPlayer;
	private SharedPreferences shared;
	private String tempEmoji;
	private boolean mNeedResume;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videopost);
		// Fills the @ViewInject fields; it has to run before initView and initData, which both use
		// those views.
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initData() {
		shared = getSharedPreferences("CDFanerApplication", MODE_PRIVATE);
		fid = getIntent().getStringExtra("fid");
		video_path = getIntent().getStringExtra("video_path");
		video_length = getIntent().getStringExtra("video_length");
		draft = (Draft) getIntent().getSerializableExtra("draft");
		// When the screen is opened from a draft, the draft's fid, path and length replace the
		// extras.
		if (draft != null) {
			Log.e("", "---- 跳转来自草稿箱  draft.getFid  draft.getVideoPath-----" + draft.getFid() + "   "
					+ draft.getVideoPath());
			((CDFanerApplication) getApplicationContext()).setFid(draft.getFid());
			video_path = draft.getVideoPath();
			video_length = draft.getVideoLength();
		} else {
			((CDFanerApplication) getApplicationContext()).setFid(fid);
		}

		// Runs only after video_path is settled; playback itself starts later, in onPrepared.
		mVideoView.setVideoPath(video_path);
	}
	
	

	private void initView() {
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnPlayStateListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnClickListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnCompletionListener(this);
		btn_send.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		post_title.requestFocus();
		post_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Pasting 45 characters keeps the first 40 and moves the caret to the end. The
				// setText call re-enters this method with length 40, so it does not loop.
				if (s.length() > 40) {
					Utils.showToast(VideoPostActivity.this, "标题最多40个字符哦");
					post_title.setText(s.toString().substring(0, 40));
					post_title.setSelection(post_title.getText().toString().length()); 
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		post_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				tempEmoji = EmojiFilter.filterEmoji(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从草稿箱进入
		if (draft != null) {
			post_title.setText(draft.getTitle());
			post_title.setSelection(post_title.getEditableText().length());// 光标
																			// 置于文字后
			post_content.setText(draft.getDesc());
		}
		// mNeedResume is set only when onPause paused an active playback. reOpen rebuilds a
		// released player, and start continues an existing one.
		if (mVideoView != null && mNeedResume) {
			mNeedResume = false;
			if (mVideoView.isRelease()) {
				mVideoView.reOpen();
			} else {
				mVideoView.start();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		// Runs again after send() or cancel, because finish leads to onPause. After send the flag
		// is already false, so the draft keeps send state 2 and is updated rather than inserted.
		saveDrafts();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mNeedResume = true;
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, and nulled so the later null checks skip it.
		if (mVideoView != null) {
			mVideoView.release();
			mVideoView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_send) {
			send();
		} else if (v == btn_cancel) {
			finish();
		}
	}

	/**
	 * Read by saveDrafts, which clears it after each call.
	 */
	boolean send = false;

	private void send() {
		String title = post_title.getText().toString();
		String content = post_content.getText().toString();

		// A title that is empty or only whitespace blocks sending.
		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
			Utils.showToast(this, "请输入标题！");
			return;
		}

		send = true;
		// Exactly one saveDrafts call sees send as true. For a new draft it is this call, which
		// inserts the draft and clears the flag; the title check above guarantees this call does
		// not return early. For an existing draft it is the call below.
		if (draft == null) {
			saveDrafts();// 草稿
		}
		// Location is attached only when getLocationMode is false and a "loc_address" was stored.
		// It is written as "longitude|latitude|brief".
		if (!((CDFanerApplication) getApplication()).getLocationMode()
				&& !shared.getString("loc_address", "").equals("")) {
			draft.setLocInfo(shared.getString("loc_longitude", "") + "|" + shared.getString("loc_latitude", "") + "|"
					+ shared.getString("loc_brief", ""));
		}
		// Persists the location info before the service receives the draft.
		saveDrafts();
		Intent intent = new Intent(this, NewVideoThreadService.class);
		intent.putExtra("draft", draft);
		startService(intent);
		finish();
	}

	private void saveDrafts() {
		String title = post_title.getEditableText().toString();
		String desc = post_content.getText().toString();

		// With an empty title and no draft yet, nothing is saved.
		if (StringUtils.isEmpty(title)) {
			if (draft == null) {
				return;
			}
			Draft.delete(this, draft.getId());
		}
		boolean isNew = false;
		if (draft == null) {
			draft = new Draft();
			isNew = true;
		}
		// A blank title or description does not overwrite what the draft already holds.
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(title.trim())) {
			draft.setTitle(title);
		}
		if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(desc.trim())) {
			draft.setDesc(desc);
		}
		if (send) {
			draft.setSendState(2);
		}
		send = false;
		draft.setFid(((CDFanerApplication) getApplicationContext()).getFid());
		draft.setVideoPath(video_path);
		draft.setVideoLength(video_length);
		draft.setThreadType("2");
		if (isNew) {
			Draft.insert(this, draft);
		} else {
			Draft.update(this, draft);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Clears the background once the first frame renders; setBackground needs Jelly Bean, so
		// older devices use setBackgroundDrawable.
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			if (DeviceUtils.hasJellyBean()) {
				mVideoView.setBackground(null);
			} else {
				mVideoView.setBackgroundDrawable(null);
			}
			break;
		// The buffering pause and resume are skipped while the activity is finishing.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (!isFinishing()) {
				mVideoView.pause();
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (!isFinishing()) {
				mVideoView.start();
			}
			break;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reopening on completion makes the preview loop.
		mVideoView.reOpen();
	}

	@Override
	public void onStateChanged(boolean isPlaying) {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Matches playback volume to the current system volume before starting.
		mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
		mVideoView.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		isFinishing();
		// Any playback error closes the screen; onPause still saves the draft.
		finish();
		/**
		 * return true 播放失败不会回调 onComplete return false 播放失败会回调 onComplete
		 */
		return false;
	}

}
