/*
 * Plays the voice clip behind one icon in a list when it is tapped, with one listener per icon
 * holding that icon's URL. The static isPlaying flag and currentPlayListener let all listeners
 * share a single player. onClick first stops the playing clip through currentPlayListener, then
 * returns if the tap was on the same URL and otherwise plays its own. playVoice loads the URL,
 * starts playback and swaps the icon for a frame animation. stopPlayVoice restores the static
 * icon, releases the player and clears the flags, and it runs again when a clip ends.
 */
package com.galvedex.forum.util.recorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.forum.R;

public class ThreadListVoicePlayClickListener implements View.OnClickListener {
	
	private String voiceUrl;
	
	ImageView voiceIconView;
	
	Activity activity;
	
	public static boolean isPlaying = false;
	public static ThreadListVoicePlayClickListener currentPlayListener = null;
	
	/**
	 * URL of the clip this listener is playing; it is empty while the listener is idle.
	 */
	private String playingVoiceUrl = "";
	
	private AnimationDrawable voiceAnimation = null;

	MediaPlayer mediaPlayer = null;
	public ThreadListVoicePlayClickListener(ImageView v, String voiceUrl, Activity activity) {
		this.voiceUrl = voiceUrl;
		voiceIconView = v;
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Log.e("", "---isPlaying---" + isPlaying);
		if(isPlaying) {
			Log.e("", "---voiceUrl---" + voiceUrl);
			Log.e("", "---playingVoiceUrl---" + playingVoiceUrl);
			// playingVoiceUrl is non-empty only on the listener that is currently playing. Tapping
			// that icon again stops it and returns; tapping any other icon stops the current clip
			// and falls through to play this one.
			if(!TextUtils.isEmpty(playingVoiceUrl) && voiceUrl.trim().equals(playingVoiceUrl.trim())) {
				currentPlayListener.stopPlayVoice();
				return;
			} else {
				currentPlayListener.stopPlayVoice();
			}
		}
		// Reached when nothing was playing, or after a different clip was stopped.
		playVoice(this.voiceUrl);
	}
	
	public void stopPlayVoice() {
		// 停止语音播放动画
        try {
        	voiceIconView.setImageResource(R.drawable.ic_btn_press_to_speak_yellow);
        	if (voiceAnimation != null) {
        		voiceAnimation.stop();
        	}
			if(mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			isPlaying = false;
			playingVoiceUrl = "";
		} catch(IllegalStateException ex) {
			ex.printStackTrace();
		}
	}
	
	public void playVoice(final String voiceUrl) {
		// Both flags are set before the source is loaded; a failed load clears them again.
		playingVoiceUrl = voiceUrl;
		isPlaying = true;
		AudioManager mAudioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		
        mediaPlayer = new MediaPlayer();
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(true);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        
            try {
                mediaPlayer.setDataSource(voiceUrl);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The player is released and nulled first, so the stopPlayVoice call skips
                        // stop and release on it.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopPlayVoice();
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        // Returning false makes MediaPlayer also call the completion listener
                        // after an error, which resets the icon and the flags.
                        return false;
                    }
                });            
                isPlaying = true;
                // currentPlayListener moves to this listener only once prepare() has succeeded.
                currentPlayListener = this;
                mediaPlayer.start();
                showAnimation();
            } catch (Exception e) {
                // A source that fails to load is released and clears the flags, as at the end of a clip.
                mediaPlayer.release();
                mediaPlayer = null;
                stopPlayVoice();
            }
	}
	
	private void showAnimation() {
		// 播放动画
		voiceIconView.setImageResource(R.anim.thread_detail_voice_icon);
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}
}
