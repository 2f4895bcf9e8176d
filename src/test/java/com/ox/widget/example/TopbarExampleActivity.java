/*
 * Test host activity that makes the overlay its whole content and applies the intent's JSON style,
 * or the built-in STYLE when there is none. It sets the maximum time to 15, logs every listener
 * callback, then starts the upload-thumbnail load. The style has to be set before startLoadImage,
 * and onDestroy releases the image loader.
 */
package com.ox.widget.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ox.widget.widget.CameraPreviewTopbar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An app's part: puts the overlay on screen, styles it, listens to it and loads the upload
 * thumbnail.
 */
public class TopbarExampleActivity extends Activity {

    static final String TAG = "TopbarExample";

    /**
     * Single-quoted JSON, which org.json accepts. Positions and sizes are dp, scaled by density as
     * the tests show. Every button gets a place, and recordTime is shown because hidden is false.
     */
    static final String STYLE = "{"
            + "'btnRecordingHiden':true,"
            + "'progress':{'x':0,'y':0,'w':320,'h':4,'color':'#face15'},"
            + "'musicBtn':{'y':16,'h':40},"
            + "'switchBtn':{'x':256,'y':16,'w':56,'h':56},"
            + "'speedBtn':{'x':256,'y':80,'w':56,'h':56},"
            + "'beautyBtn':{'x':256,'y':144,'w':56,'h':56},"
            + "'effectBtn':{'x':16,'y':400,'w':56,'h':56},"
            + "'cutDownBtn':{'x':256,'y':208,'w':56,'h':56},"
            + "'flashBtn':{'x':256,'y':272,'w':56,'h':56},"
            + "'recordBtn':{'x':120,'y':380,'w':80,'h':80,'color':'#FF0000'},"
            + "'uploadBtn':{'x':248,'y':400,'w':56,'h':56},"
            + "'deleteBtn':{'x':60,'y':320,'w':40,'h':40},"
            + "'nextBtn':{'x':220,'y':320,'w':40,'h':40},"
            + "'recordTime':{'x':130,'y':12,'w':60,'h':20,'hidden':false,'textSize':12}"
            + "}";

    CameraPreviewTopbar topbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code with the activity as its context, with no layout file.
        topbar = new CameraPreviewTopbar(this);
        setContentView(topbar);
        // The app hands its style in; STYLE shows every button.
        String style = getIntent().getStringExtra("style");
        try {
            // Bad JSON becomes an unchecked exception, so the activity fails to start instead of
            // running unstyled.
            topbar.setTopStyle(new JSONObject(style != null ? style : STYLE));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // 15 is what the tests read back as 15 seconds of total progress.
        topbar.setMaxTime(15);
        // Each add method returns the overlay, so registrations chain.
        topbar.addOnCameraCloseListener(() -> Log.i(TAG, "close"))
                .addOnCameraSwitchListener(() -> Log.i(TAG, "switch"))
                .addOnCameraSpeedListener(speed -> Log.i(TAG, "speed " + speed))
                .addOnShowPanelListener(panel -> Log.i(TAG, "panel " + panel))
                .addOnCameraRecordListener(new CameraPreviewTopbar.OnCameraRecordListener() {
                    @Override
                    public void onRecordStart() {
                        Log.i(TAG, "record start");
                    }

                    @Override
                    public void onRecordStop() {
                        Log.i(TAG, "record stop");
                    }

                    @Override
                    public void onRecordClick() {
                        Log.i(TAG, "record click");
                    }

                    @Override
                    public void onZoom(float scale) {
                        Log.i(TAG, "zoom " + scale);
                    }
                });
        // The style goes first: an upload picture in it means no thumbnail query.
        topbar.startLoadImage(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the loader before the superclass tears the activity down.
        topbar.destroyImageLoader();
        super.onDestroy();
    }
}
