/*
 * Robolectric tests drive the camera overlay through the example activity and check layout,
 * visibility, drawing and listener calls. Each test starts the activity with an optional JSON
 * style in the intent, then idles the main looper. Helpers move the paused looper clock forward,
 * poll for image loads that finish off the main thread, and render a view into a bitmap to sample
 * its pixels. Outside data is served in-process: an HTTP server for a remote picture, and a stub
 * media content provider for videos.
 */
package com.ox.widget.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ox.oxcamerarecord.R;
import com.ox.stubs.MediaStoreStub;
import com.ox.widget.widget.CameraPreviewTopbar;
import com.ox.widget.widget.RecordSpeedLevelBar;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTopbarTest {

    private TopbarExampleActivity activity;
    private CameraPreviewTopbar topbar;

    /**
     * A null style makes the activity use its own STYLE; idling afterwards runs the work that
     * setup posted.
     */
    private void start(String style) {
        Intent intent = new Intent().putExtra("style", style);
        activity = Robolectric.buildActivity(TopbarExampleActivity.class, intent).setup().get();
        topbar = activity.topbar;
        idle();
    }

    /**
     * Runs every main-looper task that is already due, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward and runs each task that falls due in that time, such as
     * posted hold runnables or delayed re-enables.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 500 times, 20 ms apart (about ten seconds), idling the looper before each check
     * so results posted from load threads are applied; fails the test if the condition never
     * holds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    private <T extends View> T view(int id) {
        return topbar.findViewById(id);
    }

    private int visibility(int id) {
        return view(id).getVisibility();
    }

    /**
     * Draws the whole view into a fresh ARGB bitmap and reads one pixel; pixels nothing painted
     * stay Color.TRANSPARENT. The tests that use it run in native graphics mode.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void overlayComesUpInflated() {
        start(null);
        // Each of these must be a direct child of the overlay, not one nested deeper.
        int[] children = {R.id.record_progress, R.id.btn_close, R.id.btn_music, R.id.btn_switch,
                R.id.btn_speed, R.id.btn_effect, R.id.btn_sticker, R.id.btn_count_down,
                R.id.btn_flash, R.id.btn_upload, R.id.record_speed_bar, R.id.btn_record,
                R.id.btn_record_delete, R.id.btn_goto_edit, R.id.max_time, R.id.record_time};
        for (int id : children) {
            assertSame(topbar, view(id).getParent());
        }
        assertEquals(View.VISIBLE, visibility(R.id.btn_record));
        assertEquals("选择音乐", ((TextView) view(R.id.tv_music)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void styleSetsPlacesPicturesColoursAndFlags() throws Exception {
        // The served picture is wider than it is tall; the server records every path requested.
        byte[] png = Files.readAllBytes(new File(getClass().getResource("/thumb_wide.png").toURI()).toPath());
        List<String> served = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which the style then embeds.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
        try {
            // One picture comes from a "/static/..." path and one from the local server; beautyBtn
            // only carries a hidden flag.
            start("{'closeBtnHidden':true,"
                    + "'progress':{'x':0,'y':2,'w':100,'h':3,'color':'#00FF00'},"
                    + "'recordBtn':{'x':50,'y':300,'w':80,'h':80,'color':'#0000FF'},"
                    + "'switchBtn':{'x':10,'y':20,'w':30,'h':40,'pic':'/static/icons/a.png','showTitle':false},"
                    + "'effectBtn':{'x':10,'y':80,'w':30,'h':40,"
                    + "'pic':'http://127.0.0.1:" + server.getAddress().getPort() + "/sticker.png'},"
                    + "'beautyBtn':{'hidden':true},"
                    + "'recordTime':{'x':5,'y':6,'w':50,'h':20,'hidden':false}}");
            // Under xhdpi, density is 2, so the switchBtn style x 10, y 20, w 30, h 40 becomes
            // margins 20 and 40 and a size of 60 by 80 px.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view(R.id.btn_switch).getLayoutParams();
            assertEquals(20, params.leftMargin);
            assertEquals(40, params.topMargin);
            assertEquals(60, params.width);
            assertEquals(80, params.height);
            assertEquals(View.VISIBLE, visibility(R.id.btn_switch));
            // showTitle false hides only the switch title; the sticker title stays visible.
            assertEquals(View.GONE, visibility(R.id.tv_switch));
            assertEquals(View.VISIBLE, visibility(R.id.tv_sticker));
            // The test pins that beautyBtn's hidden flag removes btn_effect, while effectBtn's
            // picture is the one that goes into iv_sticker.
            assertEquals(View.GONE, visibility(R.id.btn_effect));
            // closeBtnHidden leaves the close button INVISIBLE here, keeping its space.
            assertEquals(View.INVISIBLE, visibility(R.id.btn_close));
            assertEquals(View.VISIBLE, visibility(R.id.record_time));
            // recordTime y 6 dp at density 2 gives 12 px.
            assertEquals(12, ((FrameLayout.LayoutParams) view(R.id.record_time).getLayoutParams()).topMargin);

            ImageView switchIcon = view(R.id.iv_switch);
            ImageView stickerIcon = view(R.id.iv_sticker);
            // Both pictures load asynchronously, so the test polls until both icons hold Glide
            // bitmaps.
            waitFor(() -> switchIcon.getDrawable() instanceof GlideBitmapDrawable
                    && stickerIcon.getDrawable() instanceof GlideBitmapDrawable);
            // Only the http picture reaches the server, exactly once; the "/static/..." one is
            // loaded without it.
            assertEquals(List.of("/sticker.png"), served);

            // Half progress on a 100 dp bar paints the left half the style's green.
            topbar.updateRecordProgress(0.5f);
            View progress = view(R.id.record_progress);
            assertEquals(Color.GREEN, pixel(progress, 0, 0));
            // Three quarters across lies past the fill, where nothing is drawn.
            assertEquals(Color.TRANSPARENT, pixel(progress, progress.getWidth() * 3 / 4, 0));
            View record = view(R.id.btn_record);
            // The recordBtn colour fills the centre of the idle disc.
            assertEquals(Color.BLUE, pixel(record, record.getWidth() / 2, record.getHeight() / 2));
        } finally {
            // Stops the server with no grace delay, even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void recordTimeShowsOnlyWhenHiddenIsFalse() {
        // Without 'hidden':false, the record time stays GONE; a style with no uploadBtn leaves the
        // upload button GONE too.
        start("{'recordTime':{'x':5,'y':6,'w':50,'h':20}}");
        assertEquals(View.GONE, visibility(R.id.record_time));
        assertEquals(View.GONE, visibility(R.id.btn_upload));
    }

    @Test
    public void closeTapReachesListener() {
        start(null);
        boolean[] closed = {false};
        topbar.addOnCameraCloseListener(() -> closed[0] = true);
        view(R.id.btn_close).performClick();
        assertTrue(closed[0]);
    }

    @Test
    public void switchTurnsIconAndDisablesButtonFor400Ms() {
        start(null);
        View button = view(R.id.btn_switch);
        // With a null switch listener, a tap leaves the button enabled.
        topbar.addOnCameraSwitchListener(null);
        button.performClick();
        assertTrue(button.isEnabled());

        // The animation's frames must not move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        int[] switches = {0};
        topbar.addOnCameraSwitchListener(() -> switches[0]++);
        button.performClick();
        assertEquals(1, switches[0]);
        assertTrue(view(R.id.iv_switch).getAnimation() instanceof RotateAnimation);
        assertFalse(button.isEnabled());
        // The button comes back exactly 400 ms after the tap: still disabled at 399, enabled at
        // 400.
        after(399);
        assertFalse(button.isEnabled());
        after(1);
        assertTrue(button.isEnabled());
    }

    @Test
    public void panelTapsSendTheirIds() {
        start(null);
        List<Integer> panels = new ArrayList<>();
        topbar.addOnShowPanelListener(panels::add);
        // Each tap should send one panel id, in tap order; the music title and its delete icon
        // send different ids.
        int[] taps = {R.id.tv_music, R.id.iv_music_delete, R.id.btn_effect, R.id.btn_sticker,
                R.id.btn_count_down, R.id.btn_upload, R.id.btn_record_delete, R.id.btn_goto_edit};
        for (int id : taps) {
            view(id).performClick();
        }
        assertEquals(List.of(CameraPreviewTopbar.PanelMusic, CameraPreviewTopbar.PanelMusicDel,
                CameraPreviewTopbar.PanelFilter, CameraPreviewTopbar.PanelSticker,
                CameraPreviewTopbar.PanelCountDown, CameraPreviewTopbar.PanelUpload,
                CameraPreviewTopbar.PanelDelete, CameraPreviewTopbar.PanelNext), panels);
    }

    @Test
    public void flashTapFlipsStateAndIcon() {
        start(null);
        List<Boolean> seen = new ArrayList<>();
        List<Integer> panels = new ArrayList<>();
        topbar.addOnShowPanelListener(panel -> {
            panels.add(panel);
            // The flag is read inside the callback, so it has already flipped by the time the
            // panel id arrives.
            seen.add(topbar.getFlashEnable());
        });
        View button = view(R.id.btn_flash);
        ImageView icon = view(R.id.iv_flash);
        button.performClick();
        assertEquals(R.drawable.ic_camera_flash_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.ic_camera_flash_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The first tap turns flash on and the second turns it off, each also sending PanelFlash.
        assertEquals(List.of(true, false), seen);
        assertEquals(List.of(CameraPreviewTopbar.PanelFlash, CameraPreviewTopbar.PanelFlash), panels);

        // Turning flash support off disables the button and reports flash off; turning it back on
        // re-enables the button.
        topbar.setFlashEnable(false);
        assertFalse(button.isEnabled());
        assertFalse(topbar.getFlashEnable());
        topbar.setFlashEnable(true);
        assertTrue(button.isEnabled());
    }

    @Test
    public void speedButtonTogglesBarAndLevelSetsSpeed() {
        start(null);
        List<Float> speeds = new ArrayList<>();
        topbar.addOnCameraSpeedListener(speeds::add);
        RecordSpeedLevelBar bar = view(R.id.record_speed_bar);
        TextView title = view(R.id.tv_speed);
        ImageView icon = view(R.id.iv_speed);

        view(R.id.btn_speed).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("速度开", title.getText().toString());
        assertEquals(R.drawable.ic_camera_speed_on_light, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Child 3 is SPEED_FAST in enum order, reported as its multiplier 2.0.
        bar.getChildAt(3).performClick();
        assertEquals(List.of(2.0f), speeds);

        view(R.id.btn_speed).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("速度关", title.getText().toString());
        assertEquals(R.drawable.ic_camera_speed_off_light, shadowOf(icon.getDrawable()).getCreatedFromResId());

        // The toggle follows the bar's visibility, which hideAllView changes behind its back.
        view(R.id.btn_speed).performClick();
        topbar.hideAllView();
        view(R.id.btn_speed).performClick();
        // hideAllView hid the bar while the toggle believed it open, so this tap opens the bar
        // again.
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordLookFollowsSetOnTouchAndReset() {
        start(null);
        View record = view(R.id.btn_record);
        // 13/16 of the width lies 5/8 of the radius from the centre. That point is inside the idle
        // disc (3/4 of the radius) but falls in the gap of the recording look, between the 1/2
        // disc and the ring's inner edge at 7/8.
        int x = record.getWidth() * 13 / 16;
        int y = record.getHeight() / 2;
        // Red comes from the STYLE's recordBtn colour.
        assertEquals(Color.RED, pixel(record, x, y));
        topbar.setOnTouch();
        assertEquals(Color.TRANSPARENT, pixel(record, x, y));
        topbar.resetAllView();
        assertEquals(Color.RED, pixel(record, x, y));
    }

    /**
     * Sends a single-pointer event straight to the view at x 10; with no parent offset, the raw Y
     * the button reads is the y given.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void recordButtonHoldSlideReleaseAndTap() {
        start(null);
        List<String> calls = new ArrayList<>();
        topbar.addOnCameraRecordListener(new CameraPreviewTopbar.OnCameraRecordListener() {
            @Override
            public void onRecordStart() {
                calls.add("start");
            }

            @Override
            public void onRecordStop() {
                calls.add("stop");
            }

            @Override
            public void onRecordClick() {
                calls.add("click");
            }

            @Override
            public void onZoom(float scale) {
                calls.add("zoom " + scale);
            }
        });
        View record = view(R.id.btn_record);
        // Down at 400, then the clock passes the long-press timeout, so the hold starts recording.
        touch(record, MotionEvent.ACTION_DOWN, 400);
        after(ViewConfiguration.getLongPressTimeout());
        // Moving to 100 gives (400 - 100) / 400 = 0.75, and -50 gives 1.125, clamped to 1.0.
        touch(record, MotionEvent.ACTION_MOVE, 100);
        touch(record, MotionEvent.ACTION_MOVE, -50);
        // Releasing a hold reports stop.
        touch(record, MotionEvent.ACTION_UP, 100);
        // A down and up with no clock movement is a click.
        touch(record, MotionEvent.ACTION_DOWN, 400);
        touch(record, MotionEvent.ACTION_UP, 400);
        assertEquals(List.of("start", "zoom 0.75", "zoom 1.0", "stop", "click"), calls);

        calls.clear();
        // With progress past the full length, the hold and the tap that follow produce exactly one
        // stop, with no start and no click.
        topbar.updateRecordProgress(1.2f);
        touch(record, MotionEvent.ACTION_DOWN, 400);
        after(ViewConfiguration.getLongPressTimeout());
        touch(record, MotionEvent.ACTION_UP, 400);
        touch(record, MotionEvent.ACTION_DOWN, 400);
        touch(record, MotionEvent.ACTION_UP, 400);
        assertEquals(List.of("stop"), calls);
    }

    @Test
    public void progressSegmentsDriveRecordTime() {
        start(null);
        TextView maxTime = view(R.id.max_time);
        TextView time = view(R.id.record_time);
        // The label reflects the activity's setMaxTime(15).
        assertEquals("拍15秒", maxTime.getText().toString());
        topbar.setMaxTimeColor("#123456");
        assertEquals(Color.parseColor("#123456"), maxTime.getCurrentTextColor());

        // One banked 0.2 plus a current 0.2 is 0.4 of 15 s, shown as 00:06.
        topbar.addProgressSegment(0.2f);
        topbar.updateRecordProgress(0.2f);
        assertEquals("00:06", time.getText().toString());
        topbar.addProgressSegment(0.2f);
        // The displayed time does not change at once on delete.
        topbar.deleteProgressSegment();
        assertEquals("00:06", time.getText().toString());
        // 100 ms later, only the one banked 0.2 is left, which is 3 s.
        after(100);
        assertEquals("00:03", time.getText().toString());
        topbar.deleteAllProgressSegment();
        after(100);
        assertEquals("00:00", time.getText().toString());

        // 4000 at full progress is shown as hours, minutes and seconds: 4000 s is 1 h 6 min 40 s.
        topbar.setMaxTime(4000);
        topbar.updateRecordProgress(1f);
        assertEquals("01:06:40", time.getText().toString());
    }

    @Test
    public void hideAndResetRespectStyleFlags() {
        // A style that hides close, beauty, upload and delete, and lists the other buttons with no
        // positions.
        start("{'closeBtnHidden':true,'musicBtn':{'y':16,'h':40},"
                + "'switchBtn':{},'flashBtn':{},'speedBtn':{},'beautyBtn':{'hidden':true},"
                + "'uploadBtn':{'hidden':true},'deleteBtn':{'hidden':true},'nextBtn':{}}");
        // hideAllView hides close, switch, flash and speed but leaves music and record shown.
        topbar.hideAllView();
        for (int id : new int[]{R.id.btn_close, R.id.btn_switch, R.id.btn_flash, R.id.btn_speed}) {
            assertEquals(View.GONE, visibility(id));
        }
        assertEquals(View.VISIBLE, visibility(R.id.btn_music));
        assertEquals(View.VISIBLE, visibility(R.id.btn_record));

        // resetAllView brings back only what the style did not hide.
        topbar.resetAllView();
        assertEquals(View.VISIBLE, visibility(R.id.btn_switch));
        assertEquals(View.VISIBLE, visibility(R.id.btn_flash));
        assertEquals(View.GONE, visibility(R.id.btn_close));
        assertEquals(View.GONE, visibility(R.id.btn_effect));
        // deleteBtn hidden keeps btn_record_delete GONE, while nextBtn keeps btn_goto_edit
        // visible.
        assertEquals(View.GONE, visibility(R.id.btn_record_delete));
        assertEquals(View.VISIBLE, visibility(R.id.btn_goto_edit));

        // hideWithoutSwitch keeps the switch button, and setShowNextBtn(false) leaves
        // btn_goto_edit visible.
        topbar.setShowNextBtn(false);
        topbar.hideWithoutSwitch();
        assertEquals(View.VISIBLE, visibility(R.id.btn_switch));
        assertEquals(View.GONE, visibility(R.id.btn_flash));
        assertEquals(View.GONE, visibility(R.id.btn_record_delete));
        assertEquals(View.VISIBLE, visibility(R.id.btn_goto_edit));

        // The test pins that setShowDeleteBtn is what hides btn_goto_edit.
        topbar.setShowDeleteBtn(false);
        assertEquals(View.GONE, visibility(R.id.btn_goto_edit));
        topbar.setShowUploadBtn(false);
        assertEquals(View.GONE, visibility(R.id.btn_upload));
        topbar.setShowingMusicBar(false);
        assertEquals(View.GONE, visibility(R.id.btn_music));
    }

    @Test
    public void hideLeavesViewsWhenRecordingHidingIsOff() {
        // btnRecordingHiden false makes both hide calls leave the views shown.
        start("{'btnRecordingHiden':false,'switchBtn':{}}");
        topbar.hideAllView();
        topbar.hideWithoutSwitch();
        assertEquals(View.VISIBLE, visibility(R.id.btn_close));
        assertEquals(View.VISIBLE, visibility(R.id.btn_switch));
        // With no musicBtn in the style, the music button stays GONE after
        // setShowingMusicBar(true).
        topbar.setShowingMusicBar(true);
        assertEquals(View.GONE, visibility(R.id.btn_music));
    }

    @Test
    public void musicTitleShowsDeleteIconOrPrompt() {
        start(null);
        TextView title = view(R.id.tv_music);
        topbar.setSelectedMusic("Song");
        assertEquals("Song", title.getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.iv_music_delete));
        // An empty title counts as no music: the prompt comes back and the delete icon turns
        // INVISIBLE, keeping its space.
        topbar.setSelectedMusic("");
        assertEquals("选择音乐", title.getText().toString());
        assertEquals(View.INVISIBLE, visibility(R.id.iv_music_delete));
    }

    /**
     * Inserts a video row whose DATA is a test picture file, so the thumbnail shown is that
     * picture; DATE_ADDED decides which row is newest.
     */
    private static void addVideo(MediaStoreStub store, String picture, long dateAdded) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA,
                new File(CameraPreviewTopbarTest.class.getResource(picture).toURI()).getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, picture);
        values.put(MediaStore.Video.Media.DATE_ADDED, dateAdded);
        store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void uploadIconGetsNewestVideoThumbnail() throws Exception {
        MediaStoreStub store = Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        // The newer row (200) holds the wide picture.
        addVideo(store, "/thumb_tall.png", 100);
        addVideo(store, "/thumb_wide.png", 200);
        start(null);
        ImageView icon = view(R.id.iv_upload);
        waitFor(() -> icon.getDrawable() instanceof GlideBitmapDrawable);
        // A wider-than-tall drawable shows that the newest video was chosen.
        assertTrue(icon.getDrawable().getIntrinsicWidth() > icon.getDrawable().getIntrinsicHeight());
        // After loading, no loader with id 1 remains.
        assertNull(activity.getLoaderManager().getLoader(1));
    }

    @Test
    public void uploadPictureFromStyleSkipsTheQuery() throws Exception {
        MediaStoreStub store = Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        addVideo(store, "/thumb_wide.png", 200);
        start("{'uploadBtn':{'w':56,'h':56,'pic':'/static/icons/a.png'}}");
        // An upload picture in the style means the query loader is never created.
        assertNull(activity.getLoaderManager().getLoader(1));
        ImageView icon = view(R.id.iv_upload);
        waitFor(() -> icon.getDrawable() instanceof GlideBitmapDrawable);
        // Equal sides show the icon is not the wide video thumbnail.
        assertEquals(icon.getDrawable().getIntrinsicWidth(), icon.getDrawable().getIntrinsicHeight());
        // Because the style lists uploadBtn, the setter can both hide the button and show it
        // again.
        topbar.setShowUploadBtn(false);
        assertEquals(View.GONE, visibility(R.id.btn_upload));
        topbar.setShowUploadBtn(true);
        assertEquals(View.VISIBLE, visibility(R.id.btn_upload));
    }
}
