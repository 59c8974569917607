package com.vivo.newfeaturedemo.v9.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

/**
 * Keeps the audio path active by streaming zero-valued PCM on a background thread until stop() is
 * called.
 */
public class SilentPlayer {
	private static final String TAG="SlientPlayer";
	
	private AudioTrack mTrack = null;
	private int mSampleRate = 44100;
	private int mChannelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
	private int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private volatile boolean mIsPlaying = false;

	private int mTrackBufSize;

	private volatile PlaybackThread mPlaybackThread;

	public SilentPlayer() {
		mIsPlaying = false;
		
		mTrackBufSize = AudioTrack.getMinBufferSize(
			 mSampleRate, mChannelConfig, mAudioFormat);

		Log.v(TAG, "SlientPlayer: playBufSize = " + mTrackBufSize);
	}
	public boolean isPlaying() {
		return mIsPlaying;
	}
	/**
	 * Stops any previous playback before building a new track; its thread ends and releases its
	 * own track, so repeated play() calls do not keep old tracks open.
	 */
	public void play() {
		Log.v(TAG, "play");
	       if(mTrack != null) {
			stop();
	      }
	      mTrack = null;
	      mTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
	       		mSampleRate,
	         		mChannelConfig,        
	         		mAudioFormat,
	         		mTrackBufSize,
	         		AudioTrack.MODE_STREAM);
	        if (mTrack != null) {
			mIsPlaying = true;
			mPlaybackThread = new PlaybackThread();
			mPlaybackThread.start();
	      }
       }
	
	
	public void stop() {
		Log.v(TAG, "stop");
		if (mPlaybackThread != null) {
			// Clearing the flag ends the write loop; the thread then stops, flushes and releases the
			// track itself.
			mIsPlaying = false;
			mPlaybackThread = null;
		}
	}

	class PlaybackThread extends Thread {  
		// The track built with this thread; a later play() cannot swap it while this one writes.
		private final AudioTrack mTrack = SilentPlayer.this.mTrack;

		public void run() {
			if (mTrack != null) {
				mTrack.play();
			}

			// The buffer is sized to the minimum buffer size computed in the constructor, so each
			// write covers one minimum buffer.
			byte[] pcmdata = new byte[mTrackBufSize];
			for (int i=0; i<pcmdata.length; i++) {
				pcmdata[i] = 0;
			}

			Log.v(TAG, "PlaybackThread run");

			try {
				while (mIsPlaying && mPlaybackThread == this) {
					if (null != mTrack) {
						// In stream mode, write blocks while the buffer is full, which keeps this
						// loop from spinning freely.
						mTrack.write(pcmdata, 0, pcmdata.length);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();	
			}

		        if (mTrack != null) {
			    mTrack.stop();
			    mTrack.flush();
			    mTrack.release();
			}
		}
	}
}
