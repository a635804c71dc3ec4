/*
 * Plays one voice clip from a URL through MediaPlayer and switches an ImageView between a static
 * icon and a frame animation while the clip runs. The static isPlaying flag and currentPlayObject
 * are shared by every instance. A startPlay call made while any clip plays only stops that clip
 * through currentPlayObject, and a further call is needed to start the new one. When an activity
 * is set and from is "1", the activity is cast to ThreadListActivity and its playingIndex and
 * voicePlaying fields follow playback, so setPosition and setActivity must be called before
 * startPlay.
 */
package com.galvedex.forum.util.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

import com.galvedex.forum.R;
import com.galvedex.forum.dh_ui.ThreadListActivity;

public class MediaPlayUtil {
	private ImageView imageView;
	
	private String from;
	
	private Context mContext;
	
	private AnimationDrawable voiceAnimation;
	
	/**
	 * Shared across all instances; it is set only after a clip has been prepared and is cleared by
	 * stopPlay.
	 */
	public static boolean isPlaying = false;
	
	public static MediaPlayUtil currentPlayObject = null;
	
	public MediaPlayer mediaPlayer;
	
	/**
	 * Row index copied into ThreadListActivity.playingIndex on start; it stays -1 until
	 * setPosition is called.
	 */
	private int position = -1;
	
	private Activity activity;
	
	public MediaPlayUtil() {
	}
	
	public MediaPlayUtil(ImageView imageView, Context context, String from) {
		this.imageView =imageView;
		this.mContext = context;
		this.from = from;
		// Building an instance makes it currentPlayObject only while no clip plays, so the playing
		// one can still be stopped.
		if (!isPlaying) this.currentPlayObject = this;
	}

	public void startPlay(String voiceUrl) {
		
		Log.e("", "---isPlaying---" + isPlaying + "    position = " + position);
		
		if(isPlaying) {
			currentPlayObject.stopPlay();
		} else {
			if(activity != null) {
				// When from is "1" the activity must be a ThreadListActivity, since it is cast
				// without a check.
				if("1".equals(from)) {
					((ThreadListActivity)activity).playingIndex = position;
					((ThreadListActivity)activity).voicePlaying = true;
					Log.e("visible", "--startPlay--   " + ((ThreadListActivity)activity).voicePlaying + "    " + ((ThreadListActivity)activity).playingIndex);
				} else if("2".equals(from)){
					
				}
			}
			
			AudioManager mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			
	        mediaPlayer = new MediaPlayer();
	        mAudioManager.setMode(AudioManager.MODE_NORMAL);
	        mAudioManager.setSpeakerphoneOn(true);
	        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
	        
	            try {
	                mediaPlayer.setDataSource(voiceUrl);
	                // prepare() loads the source synchronously, so a network URL blocks the
	                // calling thread until it is ready.
	                mediaPlayer.prepare();
	                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                    @Override
	                    public void onCompletion(MediaPlayer mp) {
	                    	stopPlay();
	                    }
	                });
	                // These are set only after prepare() succeeds; a source that fails to load is
	                // released in the catch below.
	                isPlaying = true;
	                currentPlayObject = this;
	                mediaPlayer.start();
	                showAnimation();
	            } catch (Exception e) {
	            	// A source that fails to load is released and the row markers cleared.
	            	mediaPlayer.release();
	            	mediaPlayer = null;
	            	stopPlay();
	            }
		}
	}
	
	public void stopPlay() {
		isPlaying = false;
		Log.e("visible", "-----activity----=  " + activity);
		if(activity != null) {
			if("1".equals(from)) {
				((ThreadListActivity)activity).playingIndex = -1;
				((ThreadListActivity)activity).voicePlaying = false;
				
			} else if("2".equals(from)){
				
			}
		}
		
		imageView.setImageResource(R.drawable.ic_btn_press_to_speak_yellow);
		if (voiceAnimation != null) {
			voiceAnimation.stop();
		}
		// The catch in startPlay nulls the player before calling here, so after a failed load stop
		// and release are skipped.
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
	
	private void showAnimation() {
		// 播放动画
		imageView.setImageResource(R.anim.thread_detail_voice_icon);
		voiceAnimation = (AnimationDrawable) imageView.getDrawable();
		voiceAnimation.start();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
}
