/*
 * Plays the face-unlock video on a SurfaceView behind a cover image, for the page chosen by an
 * integer index. A caller switches playback with setShouldPlay, and the surface callbacks record
 * whether the surface exists. Message 0 on mHandler starts play() once both flags are true and
 * otherwise retries every 80 ms. Once the asynchronously prepared player starts, message 1 hides
 * the cover a second later. Pausing, through setShouldPlay(false) or onPause, pauses the player
 * and shows the cover again; the view and the single player are made in onCreate and reused.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class FaceFragment extends Fragment {

    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    public static final String TAG = "FaceFragment";
    private View mMainView;
    private ImageView mCoverView;
    private int mIndex;
    /**
     * Set and cleared by the surface callbacks; play() must not run while it is false, because the
     * player needs a live surface as its display.
     */
    private boolean isSurfaceViewCreated = false;
    /**
     * Set only through setShouldPlay; message 0 checks it together with isSurfaceViewCreated.
     */
    private boolean shouldPlay = false;

    public static FaceFragment newInstance(int index) {
        FaceFragment fragment = new FaceFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public FaceFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        DemoAppLog.d(TAG, "onAttach");
        super.onAttach(activity);
    }

    /**
     * Built without an explicit Looper, so messages are handled on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Message 0 means start playback when possible; any other message hides the cover,
            // except for index 5, where the surface is hidden and the cover is the only content.
            if (msg.what == 0) {
                if (shouldPlay && isSurfaceViewCreated) {
                    play();
                } else {
                    // While either flag is false this reposts itself, so polling continues every
                    // 80 ms, even after setShouldPlay(false), until onDestroy clears the queue.
                    mHandler.sendEmptyMessageDelayed(0, 80);
                }
            } else {
                if (mCoverView != null && mIndex != 5) {
                    mCoverView.setVisibility(View.GONE);
                }
            }
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        DemoAppLog.d(TAG, hashCode() + "");
        DemoAppLog.d(TAG, "onCreate");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.view_pager);
        mMainView = inflater.inflate(R.layout.fragment_face, container, false);
        // One player serves the whole fragment life; every play() resets and reuses it rather than
        // creating a new one.
        mMediaPlayer = new MediaPlayer();
        mSurfaceView = mMainView.findViewById(R.id.video_surface);
        mSurfaceView.getHolder().setKeepScreenOn(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                isSurfaceViewCreated = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Posts message 0 at once, so a play request that was waiting for the surface
                // starts without waiting for the next 80 ms retry.
                isSurfaceViewCreated = true;
                try {
                    mHandler.sendEmptyMessage(0);
                } catch (Exception e) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int VideoShowWidth,
                                       int VideoShowHeight) {
                DemoAppLog.d(TAG, "surfaceChanged width=" + VideoShowWidth + "=height"
                        + VideoShowHeight);

            }
        });

        mCoverView = mMainView.findViewById(R.id.image_demo);
        // Index 4 puts a background behind the video, and index 5 hides the video surface and
        // shows only the still cover; any other index keeps the layout's defaults.
        switch (mIndex) {
            case 4:
                mCoverView.setBackgroundResource(R.drawable.face_unlock_background_1);
                break;
            case 5:
                mSurfaceView.setVisibility(View.GONE);
                mCoverView.setBackgroundResource(R.drawable.face_unlock_background_2);

                break;
        }
    }

    private void play() {
        DemoAppLog.d(TAG, "play");
        Uri videoUri = null;
        // Only indexes 4 and 5 get a video, both the same raw resource; for other indexes the URI
        // stays null and play() does nothing.
        switch (mIndex) {
            case 4:
                videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.face_unlock);
            break;
            case 5:
                videoUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + R.raw.face_unlock);
                break;
        }
        if (videoUri != null) {
            DemoAppLog.d(TAG, "mVideoFile.exists() execute ");
            try {
                // reset returns the player to its idle state, which setDataSource requires, so the
                // same player can be set up again on each replay.
                mMediaPlayer.reset();
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setDataSource(getActivity().getApplicationContext(), videoUri);
                mMediaPlayer.setDisplay(mSurfaceView.getHolder());
                // prepareAsync returns immediately; playback begins only in the onPrepared
                // callback below.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mMediaPlayer.start();
                        // A second after start, message 1 hides the cover so the running video
                        // shows through.
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                        DemoAppLog.d(TAG, "mediaPlayer.start();");
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Index 4 loops by going back through message 0, which replays only if
                        // shouldPlay is still set and the surface exists; index 5 plays once.
                        if (mIndex == 4) {
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                });
            } catch (Exception e) {
                // On any setup failure the error is logged and the cover stays visible.
                DemoAppLog.e(TAG, "play failed", e);
            }
        }
    }

    public void setShouldPlay(boolean play) {
        shouldPlay = play;
        if (shouldPlay) {
            // Dropping any queued message 0 first keeps a single polling chain; calling this twice
            // with true leaves one message pending, not two.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 100);
        } else {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mCoverView != null) {
                mCoverView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreateView");
        // The cached view may still sit in the parent from an earlier onCreateView, and a View can
        // have only one parent.
        ViewGroup parent = (ViewGroup) mMainView.getParent();
        if (parent != null) {
                parent.removeView(mMainView);
        }
        return mMainView;
    }

    @Override
    public void onResume() {
        DemoAppLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        DemoAppLog.d(TAG, "onPause");
        super.onPause();
        DemoAppLog.d(TAG, "onPause");
        // Matches setShouldPlay(false), but leaves shouldPlay unchanged.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if (mCoverView != null) {
            mCoverView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        DemoAppLog.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DemoAppLog.d(TAG, "onDestroy");
        super.onDestroy();
        // The player is created in onCreate, so it is released only here, at the end of the
        // fragment's life, not per view, after the retry and cover messages are dropped.
        mHandler.removeCallbacksAndMessages(null);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
    }
}
