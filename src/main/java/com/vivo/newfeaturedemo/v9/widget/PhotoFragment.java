/*
 * One page of a pager that shows photo pairs. newInstance stores a page index in the arguments.
 * onCreate inflates the page view once, without attaching it, and fills its two images with that
 * page's drawables; page 6 instead gets a single face unlock background. onCreateView hands back
 * the prebuilt view, and callers animate the second image with hideOriginPhoto and
 * showOriginPhoto. On resume, page 6 also starts a frame animation.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class PhotoFragment extends Fragment {

    public static final String TAG = "PhotoChangeFragment";


    private ImageView mImageView1;
    private ImageView mImageView2;

    private View mMainView;

    /**
     * Page number 1 to 6 from the arguments. It picks the drawables in onCreate and decides
     * whether onResume starts the face animation.
     */
    private int mIndex;

    private ImageView mImageView3;
    public static PhotoFragment newInstance(int index) {
        PhotoFragment fragment = new PhotoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        DemoAppLog.d(TAG, "onAttach");
        super.onAttach(activity);
    }


    private Animation mHideAnimation;
    private Animation mShowAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page falls back to 1. With arguments but no "index" key, getInt
        // gives 0, no case matches, and the images keep their layout state.
        mIndex = (getArguments() != null) ? getArguments().getInt("index") : 1;
        DemoAppLog.d(TAG, hashCode() + "");
        DemoAppLog.d(TAG, "onCreate");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The view is inflated here rather than in onCreateView. The pager only supplies layout
        // parameters, because attachToRoot is false.
        mMainView = inflater.inflate(R.layout.fragment_photo, (ViewGroup)getActivity().findViewById(R.id.view_pager),false);
        mImageView1 = (ImageView)mMainView.findViewById(R.id.image_demo_photo_1);
        mImageView2 = (ImageView)mMainView.findViewById(R.id.image_demo_photo_2);
        mImageView3 = (ImageView)mMainView.findViewById(R.id.face_tip_anim);
        // Pages 1 to 5 each set mImageView2 and mImageView1 to a matching pair. Page 6 uses one
        // image and removes the other with GONE.
        switch (mIndex){
            case 1:
                mImageView2.setBackground(getActivity().getResources().getDrawable(R.drawable.photo_page1_other));
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.photo_page1_v9));
                break;
            case 2:
                mImageView2.setBackground(getActivity().getResources().getDrawable(R.drawable.photo_page2_other));
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.photo_page2_v9));
                break;
            case 3:
                mImageView2.setBackground(getActivity().getResources().getDrawable(R.drawable.photo_ai_other));
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.photo_ai_v9));
                break;
            case 4:
                mImageView2.setBackground(getActivity().getResources().getDrawable(R.drawable.hdr_page1_other));
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.hdr_page1_v9));
                break;
            case 5:
                mImageView2.setBackground(getActivity().getResources().getDrawable(R.drawable.hdr_page2_other));
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.hdr_page2_v9));
                break;
            case 6:
                mImageView1.setBackground(getActivity().getResources().getDrawable(R.drawable.face_unlock_background_2));
                mImageView2.setVisibility(View.GONE);
                break;
        }
    }

    public void hideOriginPhoto() {
        DemoAppLog.d(TAG, "hideOriginPhoto");
        // The animation is loaded once with the application context and reused on later calls.
        if (mHideAnimation == null) {

            mHideAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.photo_hdr_hide);
        }

        // mImageView2 is null until onCreate runs, so an earlier call only builds the animation.
        if (mImageView2 != null) {
            mImageView2.startAnimation(mHideAnimation);
        }
    }

    public void showOriginPhoto() {
        DemoAppLog.d(TAG, "showOriginPhoto");
        if (mShowAnimation == null) {
            mShowAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                    R.anim.photo_hdr_show);
        }
        if (mImageView2 != null) {
            mImageView2.startAnimation(mShowAnimation);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreateView");
        // A view can have only one parent. When the pager asks for the view again, the cached view
        // may still be attached to the old container, and adding it elsewhere would throw
        // IllegalStateException, so it is detached first.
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
        // The face animation runs on page 6, the page with the face unlock background.
        if (mIndex == 6) {
            //face access animation
            AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.face_access_anim);
            // The cast needs an AnimationDrawable resource. The drawable is fetched again on each
            // resume and is started after it is set on the view.
            mImageView3.setImageDrawable(animation);
            animation.start();
        }
    }
    @Override
    public void onPause() {
        DemoAppLog.d(TAG, "onPause");
        super.onPause();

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
    }


}
