/*
 * Robolectric tests cover three board backgrounds: a gallery image, a video picked from the media
 * store, and a screenshot saved into the media store. Each pick intent is answered through the
 * activity shadow with a media row the test inserted. Results are read from the background
 * ImageView, the VideoView shadow and the media store.
 */
package com.alsabex.basketballboard;

import static com.alsabex.basketballboard.Ui.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ToggleButton;
import android.widget.VideoView;

import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private final MainActivity app = Ui.start();

    /** A row of the phone's media store, with its file; returns its uri. */
    private Uri media(Uri collection, String name, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // Only the name and MIME type are set here; each test writes or fakes the file contents
        // afterwards.
        return app.getContentResolver().insert(collection, values);
    }

    /**
     * Reads the file path the media store recorded for the row; ShadowMediaMetadataRetriever keys
     * its fake frames by that path.
     */
    private String path(Uri uri) {
        try (Cursor row = app.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** Picks a media row as the phone's picker would. */
    private void pick(int button, Uri collection, Uri picked) {
        // The button must start ACTION_PICK on the expected collection; the row's uri is then
        // returned as RESULT_OK.
        click(app, button);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(collection, pick.getData());
        shadowOf(app).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /**
     * A 1200×600 landscape image comes back as a 600×1200 bitmap, turned to fit the portrait
     * screen. Picking an image also clears the video flag set beforehand and shows the image view.
     */
    @Test
    public void aGalleryImageBecomesTheBackgroundTurnedToThePortraitScreen() throws Exception {
        Uri image = media(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "wide.png", "image/png");
        try (OutputStream out = app.getContentResolver().openOutputStream(image)) {
            Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        app.video = true;
        pick(R.id.btnGalery, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        Bitmap background = ((BitmapDrawable) app.imgViewPovrch.getDrawable()).getBitmap();
        assertEquals(600, background.getWidth());
        assertEquals(1200, background.getHeight());
        assertFalse(app.video);
        assertEquals(View.VISIBLE, app.imgViewPovrch.getVisibility());
    }

    /**
     * A 640×360 frame makes the clip wide, so the activity requests landscape. The video layout
     * only becomes visible after the 500 ms wait, and playback starts by itself. Stop pauses at
     * position 0. Forward reaches 3000 after 250 ms, and a second forward press leaves it at 3000.
     * Back lands at 1000, and a second back press leaves it there.
     */
    @Test
    public void aWideVideoBecomesTheBackgroundWithItsControls() {
        Uri clip = media(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4");
        ShadowMediaMetadataRetriever.addFrame(path(clip), 1, Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888));
        pick(R.id.btnVideo, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());

        VideoView videoView = app.findViewById(R.id.videoView);
        ShadowVideoView video = shadowOf(videoView);
        assertEquals(View.INVISIBLE, app.findViewById(R.id.rlVideoView).getVisibility());
        Ui.idle(500);
        assertEquals(View.VISIBLE, app.findViewById(R.id.rlVideoView).getVisibility());
        assertEquals(View.VISIBLE, app.findViewById(R.id.rlVideo).getVisibility());
        assertEquals(clip.toString(), video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertTrue(((ToggleButton) app.findViewById(R.id.tbtnVPlay)).isChecked());
        assertTrue(app.video);

        click(app, R.id.btnVStop);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        assertEquals(0, videoView.getCurrentPosition());
        assertFalse(((ToggleButton) app.findViewById(R.id.tbtnVPlay)).isChecked());

        click(app, R.id.tbtnVFwd);
        Ui.idle(250);
        assertEquals(3000, videoView.getCurrentPosition());
        click(app, R.id.tbtnVFwd);
        Ui.idle(500);
        assertEquals(3000, videoView.getCurrentPosition());
        click(app, R.id.tbtnVBck);
        Ui.idle(150);
        assertEquals(1000, videoView.getCurrentPosition());
        click(app, R.id.tbtnVBck);
        Ui.idle(500);
        assertEquals(1000, videoView.getCurrentPosition());
    }

    /**
     * The screenshot is written through the media store as one image row. Its name is the package,
     * screenshot and a number with .jpg, its path is under Pictures, and its bitmap matches the
     * window's decor view size.
     */
    @Test
    public void aScreenshotIsSavedThroughTheMediaStore() throws Exception {
        click(app, R.id.btnPhoto);
        assertEquals("Image saved to gallery", Ui.toast());
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH};
        Bitmap screen;
        try (Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertTrue(row.getString(1), row.getString(1).matches("com\\.alsabex\\.basketballboard_screenshot_\\d+\\.jpg"));
            assertTrue(row.getString(2).startsWith("Pictures"));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                screen = BitmapFactory.decodeStream(in);
            }
        }
        View root = app.getWindow().getDecorView();
        assertEquals(root.getWidth(), screen.getWidth());
        assertEquals(root.getHeight(), screen.getHeight());
    }
}
