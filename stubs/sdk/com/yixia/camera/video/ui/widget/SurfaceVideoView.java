// Stand-in for the video recorder SDK (VCamera): a video player view handed on to Android's VideoView.
package com.yixia.camera.video.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SurfaceVideoView extends VideoView {
	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	private OnPlayStateListener playStateListener;
	private MediaPlayer.OnPreparedListener preparedListener;
	private MediaPlayer.OnCompletionListener completionListener;
	private MediaPlayer mediaPlayer;
	private String path;
	private boolean released;

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				notifyState(false);
				if (completionListener != null) {
					completionListener.onCompletion(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		preparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPlayStateListener(OnPlayStateListener listener) {
		playStateListener = listener;
	}

	private void notifyState(boolean playing) {
		if (playStateListener != null) {
			playStateListener.onStateChanged(playing);
		}
	}

	@Override
	public void setVideoPath(String path) {
		this.path = path;
		released = false;
		super.setVideoPath(path);
	}

	@Override
	public void start() {
		super.start();
		notifyState(true);
	}

	@Override
	public void pause() {
		super.pause();
		notifyState(false);
	}

	public boolean isRelease() {
		return released;
	}

	/** Opens the same file again from its start. */
	public void reOpen() {
		mediaPlayer = null;
		setVideoPath(path);
	}

	public void release() {
		stopPlayback();
		mediaPlayer = null;
		released = true;
		notifyState(false);
	}

	public void setVolume(float volume) {
		if (mediaPlayer != null) {
			mediaPlayer.setVolume(volume, volume);
		}
	}

	/** The music stream's volume as a share of its maximum. */
	public static float getSystemVolumn(Context context) {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
}
