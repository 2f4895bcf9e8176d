/*
 * A FrameLayout that inflates the camera recording screen's controls, sends their taps to five
 * caller-supplied listeners, and lays out and skins them from a JSON style object. Taps on
 * panel-type controls become Panel codes for OnShowPanelListener. Close, switch, record and speed
 * go to their own listeners, and the record button's start, stop and zoom events are forwarded as
 * well. setTopStyle should run first: it stores per-button hidden flags and icon sources that
 * hideAllView, resetAllView, hideWithoutSwitch, the flash and speed toggles and startLoadImage
 * read later. Progress fed in through the progress methods becomes an elapsed-time label based on
 * maxTime seconds. When no upload icon is configured, a one-shot MediaStore query shows the newest
 * video's thumbnail instead.
 */
package com.ox.widget.widget;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ox.oxcamerarecord.R;
import com.ox.util.AssetUtil;
import com.ox.widget.utils.UZUtility;
import com.bumptech.glide.Glide;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Each listener slot holds one listener at a time. resetAllView, hideWithoutSwitch,
 * setShowUploadBtn and setShowingMusicBar check the hidden flags from the style before making a
 * view visible.
 */
public class CameraPreviewTopbar extends FrameLayout implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Codes passed to OnShowPanelListener.onShowPanel to say which control was tapped; the
     * listener decides what panel, if any, to open.
     */
    public static final int PanelMusic = 0;
    public static final int PanelFilter = 1;
    public static final int PanelSticker = 2;
    public static final int PanelCountDown = 3;
    public static final int PanelFlash = 4;
    public static final int PanelUpload = 5;
    public static final int PanelRecord = 6;
    public static final int PanelDelete = 7;
    public static final int PanelNext = 8;

    /**
     * Sent when the delete icon beside the music title is tapped, separate from PanelMusic, which
     * the title itself sends.
     */
    public static final int PanelMusicDel = 9;

    /**
     * Milliseconds for the switch icon's half turn, and also how long the switch button stays
     * disabled afterwards, so both end together.
     */
    private static final int ANIMATION_DURATION = 400;

    /**
     * Loader id used both to start and to destroy the album query; it only has to be unique within
     * the Activity's LoaderManager.
     */
    private static final int ALBUM_LOADER_ID = 1;

    /**
     * Projection for the album query that supplies the upload icon's thumbnail.
     */
    private static final String[] STORE_VIDEOS = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.MediaColumns._ID,
    };

    private ImageView mBtnClose, mBtnDelete,mBtnNext;
    private RecordButton mBtnRecord;
    /**
     * Button containers: visibility and position are set on these, while configured pictures go to
     * the matching icon views declared below.
     */
    private View mBtnMusic, mBtnUpload, mBtnSwitch, mBtnSpeed, mBtnBeauty, mBtnEffect, mBtnFlash, mBtnCountDown;
    private ImageView mIconFlash, mIconSwitch, mIconBeauty, mIconEffect,  mIconSpeed, mIconCountDown, mIconUpload,mIconMusic,mDelMusic;
    private TextView mTextBeauty, mTextEffect, mTextSpeed, mTextFlash,mTextMusic, mTextUpload, mTextSwitch, mTextCountDown;
    private TextView mTextMaxTime,mRecordTime;
    private RecordProgressView mProgressView;
    private RecordSpeedLevelBar mSpeedBar;
    /**
     * Remembers the requested speed bar state so resetAllView can reopen the bar after hideAllView
     * or hideWithoutSwitch forced it GONE.
     */
    private boolean mSpeedBarShowing;
    private OnCameraCloseListener mCameraCloseListener;
    private OnCameraSwitchListener mCameraSwitchListener;
    private OnCameraRecordListener mCameraRecordListener;
    private OnCameraSpeedListener mCameraSpeedListener;
    private OnShowPanelListener mShowPanelListener;
    /**
     * Read from the style key btnRecordingHiden, default true. When false, hideAllView,
     * hideWithoutSwitch and the first block of resetAllView do nothing, so the top buttons stay as
     * they are during recording.
     */
    private boolean autoHiden = true;
    /**
     * Hidden flags set by the setXxxBtn style parsers. A missing style object also sets the flag
     * to true, which stops resetAllView and similar methods from showing that button later.
     */
    private boolean musicHidden = false;
    private boolean switchHidden = false;
    private boolean beautyHidden = false;
    private boolean effectHidden = false;
    private boolean speedHidden = false;
    private boolean flashHidden = false;
    private boolean cutDownHidden = false;
    private boolean deleteHidden = false;
    private boolean nextHidden = false;
    private boolean uploadHidden = false;
    private boolean closeBtnHidden = false;
    /**
     * Flipped on each flash tap; it is the on/off state shown by the flash icon and is independent
     * of whether the button is enabled.
     */
    private boolean mEnableFlash = false;
    /**
     * Icon sources from the style JSON: flashPic shows with flash off and flashPic1 with flash on,
     * while speedPic shows with the speed bar open and speedPic1 with it closed. Each may be an
     * http URL, a /static asset path, or anything else, which falls back to a built-in drawable.
     */
    private String flashPic = "";
    private String flashPic1 = "";
    private String speedPic = "";
    private String speedPic1 = "";
    /**
     * Upload icon source; after setUploadBtn a /static path is stored already expanded to its
     * asset URL. Any non-empty value stops startLoadImage from querying the gallery.
     */
    private String uploadPic = "";
    /**
     * Non-null only between startLoadImage and destroyImageLoader.
     */
    private LoaderManager mLocalImageLoader;
    /**
     * Maximum recording length in seconds; the progress total is multiplied by it to get the
     * elapsed time label.
     */
    private int maxTime = 15;

    /**
     * Source-only marker for int parameters carrying one of the Panel constants; it has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PanelType {
    }

    public interface OnCameraCloseListener {
        void onCameraClose();
    }

    public interface OnCameraSwitchListener {
        void onCameraSwitch();
    }

    /**
     * Of these, start and click reach the listener only while the progress total is at most 1;
     * stop and zoom are always forwarded.
     */
    public interface OnCameraRecordListener {
        void onRecordStart();

        void onRecordStop();

        void onRecordClick();

        void onZoom(float scale);
    }

    public interface OnCameraSpeedListener {
        void setSpeedMode(float speed);
    }

    public interface OnShowPanelListener {
        void onShowPanel(@PanelType int panel);
    }

    public CameraPreviewTopbar(Context context) {
        this(context, null);
    }

    public CameraPreviewTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout must be inflated into this view before initView, because every findViewById there
     * looks up children of that layout.
     */
    public CameraPreviewTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_preview_topbar, this);
        initView();
    }

    private void initView() {
        /**
         * 关闭容器
         */
        mBtnClose = findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);

        mBtnRecord = findViewById(R.id.btn_record);
        mBtnRecord.setOnClickListener(this);
        mBtnRecord.addRecordStateListener(new RecordButton.RecordStateListener() {
            @Override
            public void onRecordStart() {
                // Start is dropped once getTotalProgress() exceeds 1, meaning more than the whole
                // maxTime has been recorded; with a total of 1.02 the listener hears nothing.
                if (mCameraRecordListener != null 
                        && mProgressView.getTotalProgress() <= 1) {
                    mCameraRecordListener.onRecordStart();
                }
            }

            @Override
            public void onRecordStop() {
                // Stop has no progress check, so a recording already running is still told to stop
                // after the total exceeds 1.
                if (mCameraRecordListener != null) {
                    mCameraRecordListener.onRecordStop();
                }
            }

            @Override
            public void onZoom(float scale) {
                if (mCameraRecordListener != null) {
                    mCameraRecordListener.onZoom(scale);
                }
            }

        });

        // For music only the title text and the delete icon are clickable, not the container.
        mBtnMusic = findViewById(R.id.btn_music);
        mTextMusic = findViewById(R.id.tv_music);
        mTextMusic.setOnClickListener(this);
        mDelMusic = findViewById(R.id.iv_music_delete);
        mDelMusic.setOnClickListener(this);

        mBtnSwitch = findViewById(R.id.btn_switch);
        mBtnSwitch.setOnClickListener(this);
        mIconSwitch = findViewById(R.id.iv_switch);

        mBtnSpeed = findViewById(R.id.btn_speed);
        mBtnSpeed.setOnClickListener(this);
        mTextSpeed = findViewById(R.id.tv_speed);
        mIconSpeed = findViewById(R.id.iv_speed);

        // The beauty fields bind btn_effect and iv_effect, and the effect fields bind btn_sticker
        // and iv_sticker, which is why btn_effect reports PanelFilter and btn_sticker reports
        // PanelSticker in onClick.
        mBtnBeauty = findViewById(R.id.btn_effect);
        mIconBeauty = findViewById(R.id.iv_effect);
        mBtnBeauty.setOnClickListener(this);

        mBtnEffect = findViewById(R.id.btn_sticker);
        mIconEffect = findViewById(R.id.iv_sticker);
        mBtnEffect.setOnClickListener(this);

        mBtnCountDown = findViewById(R.id.btn_count_down);
        mIconCountDown = findViewById(R.id.iv_count_down);
        mBtnCountDown.setOnClickListener(this);

        mBtnFlash = findViewById(R.id.btn_flash);
        mBtnFlash.setOnClickListener(this);
        mIconFlash = findViewById(R.id.iv_flash);
        mIconMusic = findViewById(R.id.iv_music);
        mTextSwitch =findViewById(R.id.tv_switch);
        mTextBeauty =findViewById(R.id.tv_effect);
        mTextEffect =findViewById(R.id.tv_sticker);
        mIconCountDown =findViewById(R.id.iv_count_down);
        mTextCountDown =findViewById(R.id.tv_count_down);
        mTextFlash =findViewById(R.id.tv_flash);
        mBtnRecord.setRecordEnable(true);
        mProgressView = findViewById(R.id.record_progress);
        mSpeedBar = findViewById(R.id.record_speed_bar);
        // Speed bar changes are passed on as the float from RecordSpeed.getSpeed(); nothing is
        // sent while no speed listener is set.
        mSpeedBar.setOnSpeedChangedListener(new RecordSpeedLevelBar.OnSpeedChangedListener() {
            @Override
            public void onSpeedChanged(RecordSpeedLevelBar.RecordSpeed speed) {
                if (mCameraSpeedListener != null) {
                    mCameraSpeedListener.setSpeedMode(speed.getSpeed());
                }
            }
        });

        mBtnUpload = findViewById(R.id.btn_upload);
        mIconUpload = findViewById(R.id.iv_upload);
        mBtnUpload.setOnClickListener(this);
        mTextUpload = findViewById(R.id.tv_upload);

        mBtnDelete = findViewById(R.id.btn_record_delete);
        mBtnDelete.setOnClickListener(this);

        mBtnNext = findViewById(R.id.btn_goto_edit);
        mBtnNext.setOnClickListener(this);

        mTextMaxTime = findViewById(R.id.max_time);
        mRecordTime = findViewById(R.id.record_time);

    }

    /**
     * Dispatches by view id. Panel-type taps only produce a Panel code when a show-panel listener
     * is set and are otherwise ignored, except flash, which still flips its state and icon first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            closeCamera();
        } else if (id == R.id.tv_music) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelMusic);
            }
        } else if(id == R.id.iv_music_delete){
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelMusicDel);
            }
        } else if (id == R.id.btn_switch) {
            switchCamera();
        } else if (id == R.id.btn_speed) {
            // Toggles from the bar's current visibility rather than mSpeedBarShowing, so a tap
            // also reopens a bar that hideAllView hid.
            setShowingSpeedBar(mSpeedBar.getVisibility() != VISIBLE);
        } else if (id == R.id.btn_effect) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelFilter);
            }
        } else if (id == R.id.btn_sticker) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelSticker);
            }
        } else if (id == R.id.btn_count_down) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelCountDown);
            }
        } else if (id == R.id.btn_flash) {
            showFlashPanel();
        } else if (id == R.id.btn_upload) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelUpload);
            }
        }else if (id == R.id.btn_record) {
            // Same limit as onRecordStart: a tap is not forwarded once the progress total exceeds
            // 1.
            if (mCameraRecordListener != null 
                    && mProgressView.getTotalProgress() <= 1) {
                mCameraRecordListener.onRecordClick();
            }
        } else if (id == R.id.btn_record_delete) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelDelete);
            }
        }else if (id == R.id.btn_goto_edit) {
            if (mShowPanelListener != null) {
                mShowPanelListener.onShowPanel(PanelNext);
            }
        }
    }

    /**
     * Call after setTopStyle: before it, uploadPic is empty and uploadHidden is false, so the
     * gallery query would start even if the style later hides the button or sets a picture.
     * initLoader reuses an existing loader with the same id instead of creating a second one.
     */
    public void startLoadImage(Activity activity) {
        if(uploadPic.length()==0 && !uploadHidden){
            mLocalImageLoader = activity.getLoaderManager();
            mLocalImageLoader.initLoader(ALBUM_LOADER_ID, null, this);
        }
    }

    /**
     * Progress is set first because the label reads the total back from the progress view; with
     * maxTime 15 and a total of 0.4 the label gets 6000 ms, shown as 00:06.
     */
    public void updateRecordProgress(float progress) {
        mProgressView.setProgress(progress);
        long millisTime = (long)(maxTime * mProgressView.getTotalProgress()  * 1000);
        mRecordTime.setText(formatMillSecondClock(millisTime));
    }

    /**
     * Adds a segment to the progress view only; the time label is not refreshed here.
     */
    public void addProgressSegment(float progress) {
        mProgressView.addProgressSegment(progress);
    }

    /**
     * After a segment is removed, the label is recomputed 100 ms later from whatever total the
     * progress view then reports, using the same maxTime formula as updateRecordProgress.
     */
    public void deleteProgressSegment() {
        mProgressView.deleteProgressSegment();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                long millisTime = (long)(maxTime * mProgressView.getTotalProgress()  * 1000);
                mRecordTime.setText(formatMillSecondClock(millisTime));
            }
        }, 100);
    }

    /**
     * Clears every segment and refreshes the label the same delayed way; a total of 0 would give
     * minute(0), shown as 00:00.
     */
    public void deleteAllProgressSegment() {
        mProgressView.clear();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                long millisTime = (long)(maxTime * mProgressView.getTotalProgress()  * 1000);
                mRecordTime.setText(formatMillSecondClock(millisTime));
            }
        }, 100);
    }

    /**
     * Hours are shown only from one hour (3600000 ms) up; anything shorter uses the mm:ss form.
     */
    private String formatMillSecondClock(long millis){
        if(millis >= 3600000){
            return duration(millis);
        }else{
            return minute(millis);
        }
    }

    /**
     * 转成时分秒
     */
    private String duration(long millis){
        // Each field is the remainder after the larger unit: 3723000 ms is 1 hour, 62 - 60 = 2
        // minutes and 3723 - 3720 = 3 seconds, giving 01:02:03.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis) ,
                TimeUnit.MILLISECONDS.toMinutes(millis)- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis)- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * 转成分秒
     */
    private String minute(long millis){
        // Minutes are taken within the hour, so the result is only complete below one hour, which
        // formatMillSecondClock ensures; 75000 ms is 1 minute and 75 - 60 = 15 seconds, giving
        // 01:15.
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis)- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis)- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Sets both the visible label (拍N秒) and the value used for the time label; call it before
     * progress updates arrive, or the default of 15 seconds is used.
     */
    public void setMaxTime(int maxTime) {
        mTextMaxTime.setText("拍"+maxTime+"秒");
        mTextMaxTime.setVisibility(VISIBLE);
        this.maxTime = maxTime;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the style
     * value must be a valid color string.
     */
    public void setMaxTimeColor(String color){
        mTextMaxTime.setTextColor(Color.parseColor(color));
    }

    public void setShowNextBtn(boolean showing){
        mBtnNext.setVisibility(showing?VISIBLE:GONE);
    }

    /**
     * Delete and next are shown or hidden together here, and the style's hidden flags are not
     * checked.
     */
    public void setShowDeleteBtn(boolean showing){
        mBtnDelete.setVisibility(showing?VISIBLE:GONE);
        mBtnNext.setVisibility(showing?VISIBLE:GONE);
    }

    /**
     * uploadHidden from the style overrides the request, so a hidden upload button stays GONE.
     */
    public void setShowUploadBtn(boolean showing){
        if(uploadHidden){
            mBtnUpload.setVisibility(GONE);
            return;
        }
        mBtnUpload.setVisibility(showing? VISIBLE:GONE);
    }

    /**
     * Keeps the remembered state, the bar's visibility and the speed icon and title in step.
     */
    private void setShowingSpeedBar(boolean showing) {
        mSpeedBarShowing = showing;
        mSpeedBar.setVisibility(showing ? VISIBLE : GONE);
        setSpeedBarOpen(showing);
    }

    /**
     * Does nothing when the style hid the music button, so that button cannot be shown again
     * through this call.
     */
    public void setShowingMusicBar(boolean showing) {
        if(!musicHidden){
            mBtnMusic.setVisibility(showing ? VISIBLE : GONE);
        }
    }

    /**
     * Only enables or disables taps; the on/off state in mEnableFlash and its icon stay as they
     * are.
     */
    public void setFlashEnable(boolean enable) {
        mBtnFlash.setEnabled(enable);
    }

    /**
     * Returns the state flipped by flash taps, not the enabled flag set by setFlashEnable.
     */
    public boolean getFlashEnable() {
        return mEnableFlash;
    }

    /**
     * The state is flipped and the icon updated before the listener runs, so
     * onShowPanel(PanelFlash) can read the new value through getFlashEnable.
     */
    private void showFlashPanel() {
        mEnableFlash = !mEnableFlash;

        updateFlashUI();

        if (mShowPanelListener != null) {
            mShowPanelListener.onShowPanel(PanelFlash);
        }
    }

    private void closeCamera() {
        if (mCameraCloseListener != null) {
            mCameraCloseListener.onCameraClose();
        }
    }

    private void updateFlashUI() {
        if (mEnableFlash) {
            if(flashPic1.startsWith("http")){
                Glide.with(getContext()).load(flashPic1).into(mIconFlash);
            }else if(flashPic1.startsWith("/static")){
                String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(flashPic1);
                Glide.with(getContext()).load(url).into(mIconFlash);
            }else{
                mIconFlash.setImageDrawable(getContext().getDrawable(R.drawable.ic_camera_flash_on));
            }
        } else {
            if(flashPic.startsWith("http")){
                Glide.with(getContext()).load(flashPic).into(mIconFlash);
            }else if(flashPic.startsWith("/static")){
                String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(flashPic);
                Glide.with(getContext()).load(url).into(mIconFlash);
            }else{
                mIconFlash.setImageDrawable(getContext().getDrawable(R.drawable.ic_camera_flash_off));
            }
        }
    }

    /**
     * Without a switch listener nothing happens, not even the animation.
     */
    private void switchCamera() {
        if (mCameraSwitchListener != null) {
            mIconSwitch.setPivotX(mIconSwitch.getWidth() / 2f);
            mIconSwitch.setPivotY(mIconSwitch.getHeight() / 2f);
            // Pivot coordinates are absolute pixels at the icon's centre. Each switch starts a
            // fresh 0 to 180 degree animation and fillAfter holds the last frame, so the icon
            // rests turned halfway between switches instead of adding up turns.
            RotateAnimation animation = new RotateAnimation(0, 180,
                    mIconSwitch.getWidth() / 2f, mIconSwitch.getHeight() / 2f);
            animation.setFillAfter(true);
            animation.setDuration(ANIMATION_DURATION);
            mIconSwitch.startAnimation(animation);
            // A disabled button gets no clicks, so further taps during the 400 ms turn cannot
            // trigger more switches.
            mBtnSwitch.setEnabled(false);
            mBtnSwitch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBtnSwitch.setEnabled(true);
                }
            }, ANIMATION_DURATION);

            // The listener is called right away, while the animation is still running.
            mCameraSwitchListener.onCameraSwitch();
        }
    }

    /**
     * Hides every top control plus delete, next, upload and the speed bar, ignoring the hidden
     * flags; mSpeedBarShowing is kept so resetAllView can restore the bar. Record, progress and
     * music views are left alone.
     */
    public void hideAllView() {
        if(autoHiden){
            mBtnClose.setVisibility(GONE);
            mBtnSwitch.setVisibility(GONE);
            mBtnSpeed.setVisibility(GONE);
            mBtnBeauty.setVisibility(GONE);
            mBtnEffect.setVisibility(GONE);
            mBtnCountDown.setVisibility(GONE);
            mBtnFlash.setVisibility(GONE);
            mSpeedBar.setVisibility(GONE);
            mBtnUpload.setVisibility(GONE);
            mBtnDelete.setVisibility(GONE);
            mBtnNext.setVisibility(GONE);
        }
    }

    /**
     * Restores only buttons not flagged hidden. Delete and next are restored even when autoHiden
     * is false, upload is left to setShowUploadBtn, the record button is reset and the speed bar
     * returns to its remembered state.
     */
    public void resetAllView() {
        if(autoHiden){
            if(!closeBtnHidden) mBtnClose.setVisibility(VISIBLE);
            if(!beautyHidden) mBtnBeauty.setVisibility(VISIBLE);
            if(!effectHidden) mBtnEffect.setVisibility(VISIBLE);
            if(!switchHidden) mBtnSwitch.setVisibility(VISIBLE);
            if(!cutDownHidden) mBtnCountDown.setVisibility(VISIBLE);
            if(!flashHidden) mBtnFlash.setVisibility(VISIBLE);
            if(!speedHidden) mBtnSpeed.setVisibility(VISIBLE);
        }
        if(!deleteHidden) mBtnDelete.setVisibility(VISIBLE);
        if(!nextHidden) mBtnNext.setVisibility(VISIBLE);
        mBtnRecord.reset();
        setShowingSpeedBar(mSpeedBarShowing);
    }

    /**
     * Hides the top buttons except switch and at the same time shows delete and next; buttons
     * flagged hidden by the style are left as they are.
     */
    public void hideWithoutSwitch() {
        if(autoHiden){
            if(!closeBtnHidden) mBtnClose.setVisibility(GONE);
            if(!beautyHidden) mBtnBeauty.setVisibility(GONE);
            if(!effectHidden) mBtnEffect.setVisibility(GONE);
            if(!cutDownHidden) mBtnCountDown.setVisibility(GONE);
            if(!flashHidden) mBtnFlash.setVisibility(GONE);
            if(!speedHidden) mBtnSpeed.setVisibility(GONE);
            if(!deleteHidden) mBtnDelete.setVisibility(VISIBLE);
            if(!nextHidden) mBtnNext.setVisibility(VISIBLE);
            mSpeedBar.setVisibility(GONE);
        }
    }

    /**
     * Also called from setShowingSpeedBar. The open state uses speedPic and the closed state
     * speedPic1, with the built-in light drawables as fallbacks, and the title changes with the
     * state.
     */
    public void setSpeedBarOpen(boolean showing) {
        if(mTextSpeed!=null){
            mTextSpeed.setText(showing?"速度开":"速度关");
            if(showing){
                if(speedPic.startsWith("http")){
                    Glide.with(getContext()).load(speedPic).into(mIconSpeed);
                }else if(speedPic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(speedPic);
                    Glide.with(getContext()).load(url).into(mIconSpeed);
                }else{
                    mIconSpeed.setImageDrawable(getContext().getDrawable(R.drawable.ic_camera_speed_on_light));
                }
            }else{
                if(speedPic1.startsWith("http")){
                    Glide.with(getContext()).load(speedPic1).into(mIconSpeed);
                }else if(speedPic1.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(speedPic1);
                    Glide.with(getContext()).load(url).into(mIconSpeed);
                }else{
                    mIconSpeed.setImageDrawable(getContext().getDrawable(R.drawable.ic_camera_speed_off_light));
                }
            }
        }
    }

    /**
     * A null or empty title restores the default prompt and makes the delete icon INVISIBLE,
     * keeping its space in the layout; any other title shows the delete icon.
     */
    public void setSelectedMusic(String title){
        if(mTextMusic!=null){
            if(!TextUtils.isEmpty(title)){
                mTextMusic.setText(title);
                mDelMusic.setVisibility(VISIBLE);
            }else{
                mTextMusic.setText(R.string.tv_select_music);
                mDelMusic.setVisibility(INVISIBLE);
            }
        }
    }

    public void setOnTouch(){
        mBtnRecord.setOnTouch();
    }

    /**
     * Each add* call replaces the single stored listener and returns this so calls can be chained;
     * passing null removes the listener, since every use checks for null.
     */
    public CameraPreviewTopbar addOnCameraSpeedListener(OnCameraSpeedListener listener) {
        mCameraSpeedListener = listener;
        return this;
    }

    public CameraPreviewTopbar addOnCameraCloseListener(OnCameraCloseListener listener) {
        mCameraCloseListener = listener;
        return this;
    }

    public CameraPreviewTopbar addOnCameraSwitchListener(OnCameraSwitchListener listener) {
        mCameraSwitchListener = listener;
        return this;
    }

    public CameraPreviewTopbar addOnCameraRecordListener(OnCameraRecordListener listener) {
        mCameraRecordListener = listener;
        return this;
    }

    public CameraPreviewTopbar addOnShowPanelListener(OnShowPanelListener listener) {
        mShowPanelListener = listener;
        return this;
    }

    /**
     * topStyleObject must not be null. autoHiden is read first, then each part reads its own
     * sub-object or key. setSpeedBtn may open the speed bar and setUploadBtn decides whether
     * startLoadImage will query the gallery, so this must run before startLoadImage.
     */
    public void setTopStyle(JSONObject topStyleObject){
        this.autoHiden = topStyleObject.optBoolean("btnRecordingHiden",true);
        setCloseBtn(topStyleObject);
        setProgress(topStyleObject);
        setMusicBtn(topStyleObject);
        setSwitchBtn(topStyleObject);
        setBeautyBtn(topStyleObject);
        setEffectBtn(topStyleObject);
        setSpeedBtn(topStyleObject);
        setFlashBtn(topStyleObject);
        setRecordBtn(topStyleObject);
        setCutDownBtn(topStyleObject);
        setUploadBtn(topStyleObject);
        setDeleteBtn(topStyleObject);
        setNextBtn(topStyleObject);
        setRecordTime(topStyleObject);
    }

    /**
     * The time label stays hidden unless recordTime is present with hidden set to false, because
     * hidden defaults to true here, unlike for the buttons. Missing w or h become 0, giving a
     * zero-sized view. textSize defaults to 8 and setTextSize reads it as sp.
     */
    private void setRecordTime(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("recordTime");
        if(btn != null) {
            if(!btn.optBoolean("hidden",true)){
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                int fontSize = btn.optInt("textSize", 8);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mRecordTime.setLayoutParams(layoutParams);
                mRecordTime.setTextSize(fontSize);
                mRecordTime.setVisibility(VISIBLE);
            }
        }

    }

    /**
     * A missing nextBtn marks the button hidden without changing its current visibility. x, y, w
     * and h are in dp, converted with dipToPix, and the view is placed by left and top margins. A
     * pic that is neither http nor /static leaves the layout's image.
     */
    private void setNextBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("nextBtn");
        if(btn != null) {
            nextHidden = btn.optBoolean("hidden",false);
            if(!nextHidden){
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnNext.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mBtnNext);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mBtnNext);
                }
            }
        }else{
            nextHidden = true;
        }
    }

    /**
     * Same pattern as setNextBtn; since x, y, w and h default to 0, leaving out w or h gives a
     * zero-sized delete button.
     */
    private void setDeleteBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("deleteBtn");
        if(btn != null) {
            deleteHidden = btn.optBoolean("hidden",false);
            if(!deleteHidden){
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnDelete.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mBtnDelete);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mBtnDelete);
                }
            }
        }else{
            deleteHidden = true;
        }
    }

    /**
     * Unlike most buttons, a missing or hidden uploadBtn also sets the view GONE here. The icon is
     * resized only when both converted sizes exceed 60 px, to a square of w minus 60, so w of 100
     * px gives a 40 px icon; h only takes part in the check.
     */
    private void setUploadBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("uploadBtn");
        if(btn != null) {
            uploadHidden = btn.optBoolean("hidden",false);
            boolean showTitle = btn.optBoolean("showTitle",true);
            if(!uploadHidden){
                mBtnUpload.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnUpload.setLayoutParams(layoutParams);
                if(w>60 && h>60){
                    mIconUpload.getLayoutParams().height = w -60;
                    mIconUpload.getLayoutParams().width = w -60;
                }
                // Any non-empty pic is kept in uploadPic, which later stops startLoadImage, but
                // only http and /static values are actually loaded.
                uploadPic = btn.optString("pic", "");
                if(uploadPic.startsWith("http")){
                    Glide.with(getContext()).load(uploadPic).into(mIconUpload);
                }else if(uploadPic.startsWith("/static")){
                    // The expanded asset URL replaces the stored path.
                    uploadPic = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(uploadPic);
                    Glide.with(getContext()).load(uploadPic).into(mIconUpload);
                }
                if(showTitle){
                    mTextUpload.setVisibility(VISIBLE);
                }
            }else{
                mBtnUpload.setVisibility(GONE);
            }
        }else{
            uploadHidden = true;
            mBtnUpload.setVisibility(GONE);
        }
    }

    /**
     * Only y and h are applied, on top of the view's existing layout params, so the music bar
     * keeps its horizontal position and width from the layout.
     */
    private void setMusicBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("musicBtn");
        if(btn != null) {
            musicHidden = btn.optBoolean("hidden",false);
            if(!musicHidden){
                mBtnMusic.setVisibility(VISIBLE);
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBtnMusic.getLayoutParams();
                layoutParams.height = h;
                layoutParams.topMargin = y;
                mBtnMusic.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mIconMusic);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mIconMusic);
                }
            }
        }else{
            musicHidden = true;
        }
    }

    /**
     * The progress view is positioned only when a progress object exists; its color, default
     * #face15, is passed on as a string.
     */
    private void setProgress(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("progress");
        if(btn != null) {
            int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
            int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
            int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
            int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
            String color = btn.optString("color", "#face15");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            mProgressView.setLayoutParams(layoutParams);
            mProgressView.setProgressColor(color);
        }

    }

    /**
     * showTitle defaults to true and can only turn the title on, never off, so a title already
     * visible in the layout stays visible.
     */
    private void setCutDownBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("cutDownBtn");
        if(btn != null) {
            boolean showTitle = btn.optBoolean("showTitle",true);
            cutDownHidden = btn.optBoolean("hidden",false);
            if(!cutDownHidden){
                mBtnCountDown.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnCountDown.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mIconCountDown);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mIconCountDown);
                }
                if(showTitle){
                    mTextCountDown.setVisibility(VISIBLE);
                }
            }
        }else{
            cutDownHidden = true;
        }
    }

    /**
     * Unlike the other parts, the record button is made visible even without a recordBtn object.
     * The single color, default #FF0000, is used for both circle colors.
     */
    private void setRecordBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("recordBtn");
        if(btn != null) {
            int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
            int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
            int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
            int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
            String color = btn.optString("color", "#FF0000");
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            mBtnRecord.setLayoutParams(layoutParams);
            mBtnRecord.setCircleColor(color, color);

        }
        mBtnRecord.setVisibility(VISIBLE);
    }

    /**
     * Like the other titled buttons, showTitle defaults to true and can only turn the title on.
     */
    private void setSwitchBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("switchBtn");
        if(btn != null) {
            switchHidden = btn.optBoolean("hidden",false);
            boolean showTitle = btn.optBoolean("showTitle",true);
            if(!switchHidden){
                mBtnSwitch.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnSwitch.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mIconSwitch);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mIconSwitch);
                }
                if(showTitle){
                    mTextSwitch.setVisibility(VISIBLE);
                }
            }
        }else{
            switchHidden = true;
        }
    }

    /**
     * Reads beautyBtn but styles the btn_effect container and icon, whose tap sends PanelFilter.
     */
    private void setBeautyBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("beautyBtn");
        if(btn != null) {
            beautyHidden = btn.optBoolean("hidden",false);
            boolean showTitle = btn.optBoolean("showTitle",true);
            if(!beautyHidden){
                mBtnBeauty.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnBeauty.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mIconBeauty);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mIconBeauty);
                }
                if(showTitle){
                    mTextBeauty.setVisibility(VISIBLE);
                }
            }
        }else{
            beautyHidden = true;
        }
    }

    /**
     * Reads effectBtn but styles the btn_sticker container and icon, whose tap sends PanelSticker.
     */
    private void setEffectBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("effectBtn");
        if(btn != null) {
            effectHidden = btn.optBoolean("hidden",false);
            boolean showTitle = btn.optBoolean("showTitle",true);
            if(!effectHidden){
                mBtnEffect.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnEffect.setLayoutParams(layoutParams);
                String pic = btn.optString("pic", "");
                if(pic.startsWith("http")){
                    Glide.with(getContext()).load(pic).into(mIconEffect);
                }else if(pic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(pic);
                    Glide.with(getContext()).load(url).into(mIconEffect);
                }
                if(showTitle){
                    mTextEffect.setVisibility(VISIBLE);
                }
            }
        }else{
            effectHidden = true;
        }
    }

    /**
     * barOpen sets the starting state of the speed bar. The icon loaded from pic is replaced right
     * after by setShowingSpeedBar, which shows pic when the bar is open and pic1 or the off
     * drawable when it is closed.
     */
    private void setSpeedBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("speedBtn");
        if(btn != null) {
            boolean barOpen = btn.optBoolean("barOpen",false);
            speedHidden = btn.optBoolean("hidden",false);
            boolean showTitle = btn.optBoolean("showTitle",true);
            if(!speedHidden){
                mBtnSpeed.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnSpeed.setLayoutParams(layoutParams);
                speedPic = btn.optString("pic", "");
                speedPic1 = btn.optString("pic1", "");
                if(speedPic.startsWith("http")){
                    Glide.with(getContext()).load(speedPic).into(mIconSpeed);
                }else if(speedPic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(speedPic);
                    Glide.with(getContext()).load(url).into(mIconSpeed);
                }
                if(showTitle){
                    mTextSpeed.setVisibility(VISIBLE);
                }
                setShowingSpeedBar(barOpen);
            }
        }else{
            speedHidden = true;
        }
    }

    /**
     * Stores pic as the off icon and pic1 as the on icon and loads the pic icon now, whatever
     * mEnableFlash is; updateFlashUI picks between them on the next tap.
     */
    private void setFlashBtn(JSONObject topStyleObject){
        JSONObject btn = topStyleObject.optJSONObject("flashBtn");
        if(btn != null) {
            flashHidden = btn.optBoolean("hidden",false);
            boolean showTitle = btn.optBoolean("showTitle",true);
            if(!flashHidden){
                mBtnFlash.setVisibility(VISIBLE);
                int x = UZUtility.dipToPix(getContext(),btn.optInt("x", 0));
                int y = UZUtility.dipToPix(getContext(),btn.optInt("y", 0));
                int w = UZUtility.dipToPix(getContext(),btn.optInt("w", 0));
                int h = UZUtility.dipToPix(getContext(),btn.optInt("h", 0));
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                mBtnFlash.setLayoutParams(layoutParams);
                flashPic = btn.optString("pic", "");
                flashPic1 = btn.optString("pic1", "");
                if(flashPic.startsWith("http")){
                    Glide.with(getContext()).load(flashPic).into(mIconFlash);
                }else if(flashPic.startsWith("/static")){
                    String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(flashPic);
                    Glide.with(getContext()).load(url).into(mIconFlash);
                }
                if(showTitle){
                    mTextFlash.setVisibility(VISIBLE);
                }
            }
        }else{
            flashHidden = true;
        }
    }

    /**
     * Close uses flat keys on the top object rather than a sub-object, and has no geometry. A
     * hidden close button is set INVISIBLE, keeping its space, whereas hideAllView makes it GONE.
     */
    private void setCloseBtn(JSONObject topStyleObject){
        String closeBtn = topStyleObject.optString("closeBtn", "");
        closeBtnHidden = topStyleObject.optBoolean("closeBtnHidden", false);
        if(closeBtn.startsWith("http")){
            Glide.with(getContext()).load(closeBtn).into(mBtnClose);
        }else if(closeBtn.startsWith("/static")){
            String url = "file:///android_asset/" + AssetUtil.getInstance().getAssetsUrl(closeBtn);
            Glide.with(getContext()).load(url).into(mBtnClose);
        }
        if(closeBtnHidden){
            mBtnClose.setVisibility(INVISIBLE);
        }else{
            mBtnClose.setVisibility(VISIBLE);
        }
    }

    /**
     * Once the reference is cleared, further calls do nothing until startLoadImage sets it again.
     */
    public void destroyImageLoader() {
        if (mLocalImageLoader != null) {
            mLocalImageLoader.destroyLoader(ALBUM_LOADER_ID);
            mLocalImageLoader = null;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All external videos are queried with no filter, newest first. "First" in onLoadFinished
        // means the newest, and only the _ID column is read.
        return new CursorLoader(getContext(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, STORE_VIDEOS, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
    }

    /**
     * Runs once per startLoadImage: after reading the first row it closes the cursor and destroys
     * the loader.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null || data.isClosed()) {
            return;
        }
        // Use the first video's thumbnail as the upload icon, if there is any video
        if (data.moveToFirst()) {
            // The content Uri is built from the row's _ID and handed to Glide to draw into the
            // upload icon.
            Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)));
            Glide.with(getContext()).load(uri).into(mIconUpload);
        }
        data.close();
        // Destroying the loader here means later MediaStore changes do not reload the icon.
        destroyImageLoader();
    }

    /**
     * Left empty; onLoadFinished already closes the cursor and drops the loader.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
