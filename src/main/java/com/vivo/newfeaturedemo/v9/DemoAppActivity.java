/*
 * Plays a timed intro and then shows a menu of six feature buttons, each of which opens a feature
 * screen. On the first resume on a supported product, initResources binds the views, applies
 * per-area variants, prepares the Lite face engine and builds the animation map. startAnimation
 * then posts delayed messages that DemoAppHandler turns into individual animation steps, and
 * checkOrInstallApk installs a companion demo APK if that package is missing. initResources must
 * run before startAnimation, because the handler reads the fields it fills. The APK is copied from
 * a raw resource into the app's files directory, installed with the pm shell command on a worker
 * thread, and then deleted.
 */
package com.vivo.newfeaturedemo.v9;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.megvii.facepp.sdk.Lite;
import com.vivo.newfeaturedemo.faceunlock.util.ConUtil;
import com.vivo.newfeaturedemo.v9.activity.AIGameActivity;
import com.vivo.newfeaturedemo.v9.activity.BaseActivity;
import com.vivo.newfeaturedemo.v9.activity.FaceActivity;
import com.vivo.newfeaturedemo.v9.activity.FullScreenDisplayActivity;
import com.vivo.newfeaturedemo.v9.activity.MoreSurpriseActivity;
import com.vivo.newfeaturedemo.v9.activity.PhotoActivity;
import com.vivo.newfeaturedemo.v9.activity.StrongConfigurationActivity;
import com.vivo.newfeaturedemo.v9.util.AnimUtils;
import com.vivo.newfeaturedemo.v9.util.DemoAppDataCollectionUtils;
import com.vivo.newfeaturedemo.v9.util.ProductUtils;
import com.vivo.newfeaturedemo.v9.widget.FunctionView;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Also acts as the click listener for all six feature buttons and dispatches on the view id in
 * onClick.
 */
public class DemoAppActivity extends BaseActivity implements
        View.OnClickListener {

    private static final String TAG = "DemoAppActivity";

    /**
     * Message codes for DemoAppHandler. HIDE_WELCOME_LAYOUT and ANIM_END reach the handler but
     * change nothing; the welcome layout is hidden in the ANIM_MAIN_SLOGAN case instead.
     */
    private static final int ANIM_WELCOME_BACKGROUND = 1;
    private static final int ANIM_WELCOME_PHONE = 2;
    private static final int ANIM_WELCOME_SLOGAN = 3;
    private static final int HIDE_WELCOME_LAYOUT = 4;
    private static final int ANIM_MAIN_SLOGAN = 5;
    private static final int ANIM_MAIN_SURFACE_BIG = 6;
    private static final int ANIM_MAIN_SURFACE = 7;
    private static final int ANIM_MAIN_FINGERPRINT = 8;
    private static final int ANIM_MAIN_FACE_UNLOCK = 9;
    private static final int ANIM_MAIN_PHOTO = 16;
    private static final int ANIM_MAIN_AI = 17;
    private static final int ANIM_MAIN_CONFIGURATION = 18;
    private static final int ANIM_MAIN_VIDEO = 19;
    private static final int ANIM_END = 20;
    private static final int PLAY_DEMO_VIDEO = 21;

    private RelativeLayout mWelcomeLayout;
    private ImageView mWelcomeBackground;
    private ImageView mWelcomePhone;
    private ImageView mWelcomeSlogan;
    private TextView mSloganText;
    private RelativeLayout mMainLayout;

    private RelativeLayout mMainSloganMenu;
    private ImageView mMainSlogan;

    private FunctionView mMainSurfaceBig;
    private FunctionView mMainPhoto;
    private FunctionView mMainFaceUnlock;
    private FunctionView mMainAi;
    private FunctionView mMainConfiguration;
    private FunctionView mMainVideo;
    private TextView mMainConfigText;

    private DemoAppHandler mHandler;

    /**
     * Welcome and main-slogan animations keyed by string. The map is filled at the end of
     * initResources and read only by the handler.
     */
    private HashMap<String, AnimationSet> mAnimationHashMap;

    /**
     * Reset to false when a PLAY_DEMO_VIDEO message is handled.
     */
    private boolean mIsVideoButtonClicked = false;
    /**
     * Guards onResume so the views, the engine and the intro are set up only once per activity
     * instance, not again on every return from a feature screen.
     */
    private boolean mIsResourceInit = false;
    private Context mContext;
    /**
     * True only while the install worker thread runs installSilent and the file cleanup.
     */
    private boolean mIsApkInstalling = false;
    private Thread mThread;
    private DemoAppDataCollectionUtils mDemoAppDataCollectionUtils;
    /**
     * Reveal animation for the configuration title, started together with the video button's
     * animation.
     */
    private AnimationSet mConfigTextAnim;
    /**
     * Package looked up by checkOrInstallApk; if it is already installed, nothing is extracted or
     * installed.
     */
    private static final String ANOTHER_DEMO_NAME = "com.vivo.smartmultiwindowdemo";
    /**
     * Name used both for the file written into getFilesDir() and for the file deleted after the
     * install.
     */
    private static final String FILE_NAME = "smart_split_messenger.apk";

    /**
     * A single toast is reused, so repeated messages replace the text instead of queueing new
     * toasts.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DemoAppLog.d(TAG, "onCreate");
        setContentView(R.layout.activity_demo_app);
        // onClick checks this for null before recording a click.
        mDemoAppDataCollectionUtils = DemoAppDataCollectionUtils.getInstance(this);
        mContext = getApplicationContext();
        // Bound to the main looper, so the delayed animation messages run on the UI thread where
        // views may be touched.
        mHandler = new DemoAppHandler(this, getMainLooper());
        mConfigTextAnim = AnimUtils.getMainVideoAnim();
        mConfigTextAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The title is shown only once its reveal animation has finished.
                mMainConfigText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DemoAppLog.d(TAG, "onResume");
        // On the target product, the first resume builds everything, plays the intro and checks
        // the companion app, and later resumes do nothing. On any other product nothing is built
        // and a toast appears on every resume.
        if (!mIsResourceInit && ProductUtils.isTargetProject()) {
            initResources();
            startAnimation();
            mIsResourceInit = true;
            // Any APK extraction here runs on the UI thread before the first intro message fires
            // one second later; only the install itself moves to a worker.
            checkOrInstallApk();
        } else if (!ProductUtils.isTargetProject()) {
            showToast(mContext.getString(R.string.product_toast));
        }
    }

    /**
     * Styles the two characters after "FullView" as a half-size superscript. For "A FullViewTM B",
     * indexOf gives 2, so start is 2 + 8 = 10 and end is 12, covering exactly "TM". Only the first
     * occurrence is styled, and text without the marker is left unchanged.
     */
    private void createSuperscriptSpan(TextView textView) {
        String funStr = textView.getText().toString();
        if (funStr.contains("FullViewTM")) {
            int start = funStr.indexOf("FullViewTM") + "FullView".length();
            int end = start + 2;
            SpannableStringBuilder styled = new SpannableStringBuilder(
                    funStr);
            SuperscriptSpan superscriptSpan = new SuperscriptSpan();
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5F);
            styled.setSpan(superscriptSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styled.setSpan(relativeSizeSpan, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(styled);
        }
    }

    @Override
    public void onClick(View v) {
        DemoAppLog.d(TAG, "onClick == " + v.getId());
        // One Intent serves every case; only its target class is set, so the default case leaves
        // it unused.
        Intent intent = new Intent();
        // Each button records its own data-collection label and then opens one activity. The video
        // button opens StrongConfigurationActivity and the configuration button opens
        // MoreSurpriseActivity.
        switch (v.getId()) {
            case R.id.button_surface_big:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils
                            .collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_1);
                }
                intent.setClass(DemoAppActivity.this,
                        FullScreenDisplayActivity.class);
                startActivity(intent);
                break;
            case R.id.button_photo:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils
                            .collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_2);
                }
                intent.setClass(DemoAppActivity.this, PhotoActivity.class);
                startActivity(intent);
                break;
            case R.id.button_face_unlock:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils
                            .collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_18);
                }
                intent.setClass(DemoAppActivity.this, FaceActivity.class);
                startActivity(intent);
                break;
            case R.id.button_ai:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils
                            .collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_23);
                }
                intent.setClass(DemoAppActivity.this, AIGameActivity.class);
                startActivity(intent);
                break;
            case R.id.button_configuration:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils
                            .collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_26);
                }
                intent.setClass(DemoAppActivity.this,
                        MoreSurpriseActivity.class);
                startActivity(intent);
                break;
            case R.id.button_video:
                if (mDemoAppDataCollectionUtils != null) {
                    mDemoAppDataCollectionUtils
                            .collectDemoAppData(DemoAppDataCollectionUtils.DEMO_APP_DATA_COLLECTION_LABEL_30);
                }
                intent.setClass(DemoAppActivity.this,
                        StrongConfigurationActivity.class);
                startActivity(intent);
            default:
                break;
        }
    }

    /**
     * Inner class, so it reads the activity's view fields and animation map directly. Each message
     * code starts one step of the intro that startAnimation scheduled.
     */
    private class DemoAppHandler extends StaticHandler<DemoAppActivity> {

        DemoAppHandler(DemoAppActivity demoAppActivity, Looper looper) {
            super(demoAppActivity, looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Animation animation = null;
            switch (msg.what) {
                case ANIM_WELCOME_BACKGROUND:
                    animation = mAnimationHashMap
                            .get("welcome_anim_background");
                    mWelcomeBackground.startAnimation(animation);
                    break;
                case ANIM_WELCOME_PHONE:
                    animation = mAnimationHashMap
                            .get("welcome_anim_phone");
                    mWelcomePhone.startAnimation(animation);
                    break;
                case ANIM_WELCOME_SLOGAN:
                    animation = mAnimationHashMap
                            .get("welcome_anim_slogan");
                    mWelcomeSlogan.startAnimation(animation);
                    break;
                case HIDE_WELCOME_LAYOUT:
                    break;
                case ANIM_MAIN_SLOGAN:
                    // The first main-screen step also swaps layouts: the welcome layout is hidden
                    // and the main layout shown before any button animates.
                    mWelcomeLayout.setVisibility(View.GONE);
                    mMainLayout.setVisibility(View.VISIBLE);
                    animation = mAnimationHashMap.get("main_anim_slogan");
                    mMainSloganMenu.startAnimation(animation);
                    mMainSloganMenu.setVisibility(View.VISIBLE);
                    break;
                // The feature buttons play their FunctionView entrances: the top one first, then
                // alternating left and right.
                case ANIM_MAIN_SURFACE_BIG:
                    mMainSurfaceBig.startTopAnimation();
                    break;
                case ANIM_MAIN_PHOTO:
                    mMainPhoto.startLeftAnimation();
                    break;
                case ANIM_MAIN_FACE_UNLOCK:
                    mMainFaceUnlock.startRightAnimation();
                    break;
                case ANIM_MAIN_AI:
                    mMainAi.startLeftAnimation();
                    break;
                case ANIM_MAIN_CONFIGURATION:
                    mMainConfiguration.startRightAnimation();
                    break;
                case ANIM_MAIN_VIDEO:
                    // This is the last visible step: the video button animates together with the
                    // configuration title, whose listener shows the title when it ends.
                    mMainVideo.startVideoAnimation();
                    mMainConfigText.startAnimation(mConfigTextAnim);
                    break;
                case PLAY_DEMO_VIDEO:
                    // Only clears the click flag and then falls through to the default case, which
                    // has no further effect.
                    mIsVideoButtonClicked = false;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the whole intro as delayed messages measured from now, all offset by one second. The
     * welcome images start at 1000, 1001 and 1002 ms and the main layout appears at 1362 ms. The
     * buttons follow at 1363, 1429, 1462, 1495 and 1528 ms, that is 33 ms apart after a first gap
     * of 66 ms. The video button starts at 2190 ms and ANIM_END arrives at 2500 ms.
     */
    private void startAnimation() {
        int delay = 1000;
        mHandler.sendEmptyMessageDelayed(ANIM_WELCOME_BACKGROUND, delay);
        mHandler.sendEmptyMessageDelayed(ANIM_WELCOME_PHONE, delay + 1);
        mHandler.sendEmptyMessageDelayed(ANIM_WELCOME_SLOGAN, delay + 2);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_SLOGAN, delay + 362);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_SURFACE_BIG, delay + 363);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_PHOTO, delay + 429);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_FACE_UNLOCK, delay + 462);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_AI, delay + 495);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_CONFIGURATION, delay + 528);
        mHandler.sendEmptyMessageDelayed(ANIM_MAIN_VIDEO, delay + 1190);
        // calculate the time end
        mHandler.sendEmptyMessageDelayed(ANIM_END, delay + 1500);
    }

    /**
     * Must run before startAnimation, because the handler dereferences every view and map entry
     * set here.
     */
    private void initResources() {
        mWelcomeLayout = (RelativeLayout) findViewById(R.id.welcome_layout);
        mWelcomeBackground = (ImageView) findViewById(R.id.welcome_background);
        mWelcomePhone = (ImageView) findViewById(R.id.welcome_phone);
        // Area codes containing "ID" get a different phone image here and a different surface-big
        // image below.
        if (ProductUtils.getCurrentArea().contains("ID")) {
            mWelcomePhone.setBackground(mContext.getDrawable(R.drawable.welcome_phone_id));
        }
        mWelcomeSlogan = (ImageView) findViewById(R.id.welcome_slogan);
        mSloganText = (TextView)findViewById(R.id.main_slogan_text);
        // Outside areas containing "IN", every " 2.0" is removed from the slogan, so "Slogan 2.0"
        // becomes "Slogan"; in those areas the layout's own text is kept.
        if (!ProductUtils.getCurrentArea().contains("IN")) {
            String sloganTemp = getString(R.string.v9_slogan);
            sloganTemp = sloganTemp.replace(" 2.0", "");
            mSloganText.setText(sloganTemp);
        }

        mMainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        mMainSloganMenu = (RelativeLayout) findViewById(R.id.main_slogan_menu);
        mMainSlogan = (ImageView) findViewById(R.id.main_slogan);

        mMainSurfaceBig = (FunctionView) findViewById(R.id.button_surface_big);
        // Runs right after the view is found, so the trademark in its label is styled before it is
        // ever shown.
        createSuperscriptSpan(mMainSurfaceBig.getFunctionTextView());
        if (ProductUtils.getCurrentArea().contains("ID")) {
            mMainSurfaceBig.setFunctionImage(mContext);
        }
        mMainFaceUnlock = (FunctionView) findViewById(R.id.button_face_unlock);
        mMainPhoto = (FunctionView) findViewById(R.id.button_photo);
        mMainAi = (FunctionView) findViewById(R.id.button_ai);
        mMainConfiguration = (FunctionView) findViewById(R.id.button_configuration);
        mMainVideo = (FunctionView) findViewById(R.id.button_video);
        mMainConfigText = (TextView) findViewById(R.id.title_config);

        mMainSurfaceBig.setOnClickListener(this);
        mMainFaceUnlock.setOnClickListener(this);
        mMainPhoto.setOnClickListener(this);
        mMainAi.setOnClickListener(this);
        mMainConfiguration.setOnClickListener(this);
        mMainVideo.setOnClickListener(this);

        // Starting state: only the welcome layout is visible, and the handler reveals the main
        // layout and the buttons step by step.
        mWelcomeLayout.setVisibility(View.VISIBLE);
        mMainLayout.setVisibility(View.GONE);
        mMainSloganMenu.setVisibility(View.GONE);

        mMainSurfaceBig.setVisibility(View.GONE);
        mMainFaceUnlock.setVisibility(View.GONE);
        mMainPhoto.setVisibility(View.GONE);
        mMainAi.setVisibility(View.GONE);
        mMainConfiguration.setVisibility(View.GONE);
        mMainVideo.setVisibility(View.GONE);

        // Clears the engine files once per app version. The versionName is the preference key, so
        // the first launch of each new version deletes the files under the engine's external
        // directory and then stores true. Any exception, including a missing package, silently
        // skips the cleanup.
        try {
            SharedPreferences sp = mContext.getSharedPreferences("DemoAppUpdateInfo", MODE_PRIVATE);
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            boolean isDeleted = sp.getBoolean(packageInfo.versionName, false);
            if (!isDeleted) {
                reDeleteFile(getExternalFilesDir("megvii"));
                sp.edit().putBoolean(packageInfo.versionName, true).apply();
            }
        } catch (Exception e) {

        }
        DemoAppLog.i(TAG, "init start");
        // Copies the raw liveness model out before the engine is initialised. initAll takes this
        // path, an empty string and the model bytes in this order, followed by prepare,
        // restoreFeature and reset.
        String livenessModelPath = ConUtil.saveRaw(DemoAppActivity.this, R.raw.panorama_mgb, "model", "liveness1.dlc");
        // The directory is recreated if missing. getExternalFilesDir can return null, and in that
        // case initHandle is skipped.
        File file = getExternalFilesDir("megvii");
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        if (file != null) {
            Lite.getInstance().initHandle(file.getAbsolutePath());
        }
        byte[] model = ConUtil.getFileContent(getBaseContext(), R.raw.megviifacepp_model);

        // result is only logged; prepare, restoreFeature and reset run whatever its value.
        long result = Lite.getInstance().initAll(livenessModelPath, "", model);
        Lite.getInstance().prepare();
        Lite.getInstance().restoreFeature();
        Lite.getInstance().reset();
        DemoAppLog.d(TAG, "result=" + result);

        // Built last, yet still long before the first intro message arrives, one second after
        // startAnimation posts it.
        mAnimationHashMap = new HashMap<String, AnimationSet>();
        mAnimationHashMap.put("welcome_anim_background",
                AnimUtils.getWelcomeBackgroundAnim());
        mAnimationHashMap.put("welcome_anim_phone",
                AnimUtils.getWelcomePhoneAnim());
        mAnimationHashMap.put("welcome_anim_slogan",
                AnimUtils.getWelcomeSloganAnim());
        mAnimationHashMap.put("main_anim_slogan",
                AnimUtils.getMainSloganAnim());
    }

    /**
     * Depth-first removal of the files under the given path; directories themselves stay. For a
     * tree a/b/c.txt, c.txt is deleted while a and a/b remain, now empty. Null or nonexistent
     * paths are ignored.
     */
    public void reDeleteFile(File file) {
        if (file != null){
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (File f : files) {
                        reDeleteFile(f);
                    }
                } else {
                    file.delete();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Lite engine that initResources initialised.
        Lite.getInstance().release();
    }

    private void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * Skips all work when the companion package is installed. Otherwise it makes sure the APK
     * exists in getFilesDir() by copying it from the raw resource, then installs it in the
     * background. The file is checked again after the copy, so a failed copy leads to no install
     * attempt. Because the worker deletes the file afterwards, the next activity instance extracts
     * it again if the package is still missing.
     */
    private void checkOrInstallApk() {
        if (demoAppExists(ANOTHER_DEMO_NAME)) {
            return;
        }
        File file = new File(getFilesDir(), FILE_NAME);
        String filePath = file.getAbsolutePath();
        if (!file.exists()) {
            Log.v("cwx", "file not exists");
            DemoAppLog.d(TAG, "apk file do not exist, start to save");
            try {
                // Any Throwable from the copy is logged and swallowed, leaving the existence check
                // below to decide.
                saveApkToSDCard(R.raw.smart_split_messenger, FILE_NAME);
            } catch (Throwable e) {
                DemoAppLog.d(TAG, "save message error");
            }
        }
        if (file.exists()) {
            Log.v("cwx", "file exists" + filePath);
            installAnotherDemo(filePath);
        }
    }

    private boolean demoAppExists(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching return true means it is present. A null PackageManager counts as not installed.
        PackageManager pm = getPackageManager();
        if (pm != null) {
            try {
                pm.getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                DemoAppLog.d(TAG, "the package : " + packageName + " Not found");
                return false;
            }
        }
        return false;
    }

    /**
     * Despite its name, this writes into the app's internal getFilesDir(). The raw resource is
     * read in 800-byte chunks into memory and written in one call; a 2000-byte resource is read as
     * 800, 800 and 400 bytes. Errors are printed, not rethrown, and all streams are closed in
     * finally.
     */
    public void saveApkToSDCard(int rawId, String downloadFileName) {
        InputStream is = null;
        ByteArrayOutputStream outStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            Log.v("cwx", "save apk to sdcard");
            is = getResources().openRawResource(rawId);
            File file = new File(getFilesDir(),
                    downloadFileName);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[800];
            int len = 0;
            outStream = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            byte[] data = outStream.toByteArray();
            fileOutputStream.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the install and the APK deletion on a new thread, so the blocking pm process does not
     * stall the UI thread. The file is deleted whatever installSilent returns.
     */
    private void installAnotherDemo(String filePath) {
        Log.v("cwx", "install apk");
        DemoAppLog.d(TAG, "install another demo app");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mIsApkInstalling = true;
                installSilent(filePath);
                deleteAnotherDemo(filePath);
                mIsApkInstalling = false;
            }
        });
        thread.start();
    }

    /**
     * Runs pm install with -r (replace an existing install) and -i (set the installer package
     * name). It returns 0 when standard output contains "Success" or "success". Otherwise it
     * returns 1 for an empty, missing or non-regular file without starting a process, 2 when
     * starting or reading the process throws, and -1 when the process ran but printed no success
     * text.
     */
    public static int installSilent(String filePath) {
        File file = new File(filePath);
        Log.v("cwx", "install silent" + filePath);
        // A missing file reports length 0, so the first test already rejects it.
        if (file.length() <= 0 || !file.exists()
                || !file.isFile()) {
            return 1;
        }
        ProcessBuilder processBuilder = new ProcessBuilder("pm", "install",
                "-r", "-i", "com.android.newfeaturedemo.v9", filePath);
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();
        int result = -1;
        // r only records that the success text was absent, and it is only logged.
        int r = 0;
        try {
            Log.v("cwx", "install silent try");
            process = processBuilder.start();
            successResult = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(
                    process.getErrorStream()));
            String s;
            // Standard output is drained completely before standard error. Both are kept only for
            // the log line below.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = 2;
        } catch (Exception e) {
            e.printStackTrace();
            result = 2;
        } finally {
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The process is destroyed once both streams have ended, whatever the outcome.
            if (process != null) {
                process.destroy();
            }
        }
        if (successMsg.toString().contains("Success")
                || successMsg.toString().contains("success")) {
            result = 0;
        } else {
            r = 1;
        }
        DemoAppLog.d(TAG,
                "successMsg:" + successMsg + ", ErrorMsg:" + errorMsg);
        Log.v("cwx", "result=" + result);
        Log.v("cwx", "r=" + r);
        return result;
    }

    /**
     * Removes the extracted APK after the install attempt; the boolean result of delete is
     * ignored.
     */
    private void deleteAnotherDemo(String filePath) {
        File file = new File(filePath);
        file.delete();
    }
}
