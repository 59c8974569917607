/*
 * Shows one still image chosen by an integer index passed in the fragment arguments. newInstance
 * stores the index, and onCreate reads it, inflates the layout once and sets the image for indexes
 * 3 to 6. onCreateView hands back that same cached view on every call instead of inflating a new
 * one. The remaining lifecycle callbacks only log.
 */
package com.vivo.newfeaturedemo.v9.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.newfeaturedemo.v9.DemoAppLog;
import com.vivo.newfeaturedemo.v9.R;

public class DemoFragment extends Fragment {

    private ImageView mImageView1;

    private View mMainView;
    public static final String TAG = "PhotoChangeFragment";
    private int mIndex;

    /**
     * The index is stored in the argument bundle rather than a field, so the framework hands it
     * back when it recreates the fragment with the empty constructor.
     */
    public static DemoFragment newInstance(int index) {
        DemoFragment fragment = new DemoFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    public DemoFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        DemoAppLog.d(TAG, "onAttach");
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the index defaults to 1, which matches no case below, so the image
        // keeps whatever the layout gives it.
        mIndex = getArguments() != null ? getArguments().getInt("index") : 1;
        DemoAppLog.d(TAG, hashCode() + "");
        DemoAppLog.d(TAG, "onCreate");
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ViewGroup container = (ViewGroup) getActivity().findViewById(R.id.view_pager);
        // The view_pager container only supplies layout parameters here; with attachToRoot false
        // the view is not added to it, so it can be attached later by whoever takes it from
        // onCreateView.
        mMainView = inflater.inflate(R.layout.fragment_demo, container, false);
        mImageView1 = mMainView.findViewById(R.id.image_demo);
        // Only 3, 4, 5 and 6 change the image; any other index, such as the default 1, leaves it
        // as inflated.
        switch (mIndex) {
            case 3:
                mImageView1.setImageResource(R.drawable.photo_back_background1);
                break;
            case 4:
                mImageView1.setImageResource(R.drawable.photo_back_background2);
                break;
            case 5:
                mImageView1.setImageResource(R.drawable.photo_ar_background1);
                break;
            case 6:
                mImageView1.setImageResource(R.drawable.photo_ar_background2);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DemoAppLog.d(TAG, "onCreateView");
        // The cached view may still be attached to the parent from an earlier onCreateView. A View
        // can have only one parent, so it is taken out of that parent before it is returned again.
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
