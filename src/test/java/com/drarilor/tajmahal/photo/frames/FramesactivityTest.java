/*
 * Drives Framesactivity under Robolectric through its views and checks what a user would see:
 * photo scaling, one- and two-finger gestures read from the photo's image matrix, frame overlays,
 * the text dialog with its size and turn bars, the font list, the colour picker, and saving and
 * sharing as JPEG. Each test starts a fresh activity on a 200 by 100 PNG written to a temp file.
 * The click and answer helpers idle the main looper, so posted work has run before assertions.
 */
package com.drarilor.tajmahal.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FramesactivityTest {
    /**
     * Writes a new all-black 200x100 RGB PNG on each call. MainActivityTest also uses it, which is
     * why it is package-visible.
     */
    static File photoFile() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    /**
     * Sends the photo as a file URI string under "uri", the same extra MainActivity sets. "scale"
     * is added only when true, so the false case leaves the extra absent; setup() runs create,
     * start and resume.
     */
    private static Framesactivity start(boolean scale) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Framesactivity.class)
                .putExtra("uri", Uri.fromFile(photoFile()).toString());
        if (scale) intent.putExtra("scale", true);
        return Robolectric.buildActivity(Framesactivity.class, intent).setup().get();
    }

    /**
     * Builds one MotionEvent with one pointer per x,y pair, with ids 0, 1 and so on in order. For
     * example, (100,100,105,100) gives two pointers, the second at (105,100).
     */
    private static void touch(View view, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, button state, device, edge flags, source and flags are left zero, and
        // precision is 1; the tests rely only on action, pointer count and coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Copies the current image matrix into the 9-value row-major array that Matrix.MSCALE_X,
     * MTRANS_X and the other index constants address.
     */
    private static float[] values(ImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * Idles the looper so that a dialog shown through posted work exists, then returns the most
     * recently shown dialog, whichever code opened it.
     */
    private static Dialog click(Framesactivity activity, int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses a button by its DialogInterface constant, then idles so its listener and dismissal
     * finish before the caller asserts.
     */
    private static void answer(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whatever size the unscaled bitmap decodes to, the scaled one must be half of it by integer
     * division.
     */
    @Test
    public void scaleExtraHalvesThePhoto() throws Exception {
        Bitmap full = ((BitmapDrawable) start(false).<ImageView>findViewById(R.id.showimage).getDrawable()).getBitmap();
        Bitmap half = ((BitmapDrawable) start(true).<ImageView>findViewById(R.id.showimage).getDrawable()).getBitmap();
        assertEquals(full.getWidth() / 2, half.getWidth());
        assertEquals(full.getHeight() / 2, half.getHeight());
    }

    /**
     * A drag from (10,10) to (40,30) moves 30 right and 20 down, which must appear as the matrix
     * translation.
     */
    @Test
    public void oneFingerDragsThePhoto() throws Exception {
        ImageView photo = start(false).findViewById(R.id.showimage);
        touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
        touch(photo, MotionEvent.ACTION_MOVE, 40, 30);
        assertEquals(30, values(photo)[Matrix.MTRANS_X], 0.01);
        assertEquals(20, values(photo)[Matrix.MTRANS_Y], 0.01);
    }

    /**
     * Expects scaling relative to the matrix saved when the second finger lands, pivoting on the
     * fingers' midpoint, with rotation taken from the turn of the line between them.
     */
    @Test
    public void twoFingersZoomAroundTheirMidpointAndTurnItUnlessFivePixelsApart() throws Exception {
        ImageView photo = start(false).findViewById(R.id.showimage);
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 105, 100);
        touch(photo, MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
        // The pair started 5 px apart, so a spread to 100 px must not zoom.
        assertEquals(1, values(photo)[Matrix.MSCALE_X], 0.01);
        touch(photo, MotionEvent.ACTION_POINTER_UP, 100, 100, 200, 100);
        touch(photo, MotionEvent.ACTION_POINTER_DOWN, 100, 100, 200, 100);
        // After re-landing 100 px apart, spreading to 200 px (50 to 250) gives a scale of 200/100
        // = 2.
        touch(photo, MotionEvent.ACTION_MOVE, 50, 100, 250, 100);
        assertEquals(2, values(photo)[Matrix.MSCALE_X], 0.01);
        float[] mid = {150, 100};
        // Mapping the midpoint (150,100) back to itself shows the zoom pivoted there.
        photo.getImageMatrix().mapPoints(mid);
        assertEquals(150, mid[0], 0.01);
        assertEquals(100, mid[1], 0.01);
        // The pair is still 100 px apart but now vertical, so the scale factor is 1 and the turn
        // is 90 degrees: MSCALE_X becomes cos 90 = 0, and MSKEW_Y becomes ±1.
        touch(photo, MotionEvent.ACTION_MOVE, 150, 50, 150, 150);
        assertEquals(0, values(photo)[Matrix.MSCALE_X], 0.01);
        assertEquals(1, Math.abs(values(photo)[Matrix.MSKEW_Y]), 0.01);
    }

    @Test
    public void framesButtonTogglesTheFrameBar() throws Exception {
        Framesactivity activity = start(false);
        View bar = activity.findViewById(R.id.seekbarlayout);
        activity.findViewById(R.id.frames).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        activity.findViewById(R.id.frames).performClick();
        // The second click hides the bar again.
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void frameButtonsLayTheirFrameOverThePhoto() throws Exception {
        Framesactivity activity = start(false);
        ImageView frame = activity.findViewById(R.id.framemain);
        activity.findViewById(R.id.frame1).performClick();
        // The shadow reports which resource id built the overlay drawable, so frame button 1 must
        // give taj_1 and button 15 taj_15.
        assertEquals(R.drawable.taj_1, shadowOf(frame.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.frame15).performClick();
        assertEquals(R.drawable.taj_15, shadowOf(frame.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void textDialogSetsTrimmedTextWithSizeAndTurnBarsAndCancelKeepsIt() throws Exception {
        Framesactivity activity = start(false);
        TextView text = activity.findViewById(R.id.showtext);
        AlertDialog dialog = (AlertDialog) click(activity, R.id.text);
        dialog.<EditText>findViewById(R.id.name).setText("  Taj Mahal  ");
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        // Surrounding spaces are trimmed before the text is shown.
        assertEquals("Taj Mahal", text.getText().toString());
        SeekBar size = activity.findViewById(R.id.seekbarsize);
        SeekBar turn = activity.findViewById(R.id.seekbarrotation);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals(View.VISIBLE, turn.getVisibility());
        // After the text is accepted, the size bar runs to 200 and starts at 30, and the turn bar
        // runs to 360.
        assertEquals(200, size.getMax());
        assertEquals(30, size.getProgress());
        assertEquals(360, turn.getMax());
        size.setProgress(120);
        // Bar progress maps straight to the value: 120 reads back as text size 120, and 90 as a
        // rotation of 90 degrees.
        assertEquals(120, text.getTextSize(), 0.01);
        turn.setProgress(90);
        assertEquals(90, text.getRotation(), 0.01);

        float x = text.getX();
        touch(text, MotionEvent.ACTION_DOWN, 10, 10);
        touch(text, MotionEvent.ACTION_MOVE, 60, 10);
        // Idles before reading the position in case the move is applied through posted work; a 50
        // px finger move must shift x by exactly 50.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(x + 50, text.getX(), 0.01);

        dialog = (AlertDialog) click(activity, R.id.text);
        dialog.<EditText>findViewById(R.id.name).setText("Other");
        // Cancelling leaves the earlier text in place.
        answer(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Taj Mahal", text.getText().toString());
    }

    @Test
    public void fontListOffers22FontsAndSetsThePickedOne() throws Exception {
        Framesactivity activity = start(false);
        Dialog dialog = click(activity, R.id.font);
        ListView fonts = dialog.findViewById(R.id.showfont);
        assertEquals(22, fonts.getCount());
        // Row index 3 must yield font_4.ttf, because font file numbers start at 1. Robolectric's
        // typeface shadow records the asset path as the family name.
        fonts.performItemClick(null, 3, 3);
        TextView text = activity.findViewById(R.id.showtext);
        assertEquals("fonts/font_4.ttf", shadowOf(text.getTypeface()).getFontDescription().getFamilyName());
        assertFalse(dialog.isShowing());
    }

    /**
     * Opens the colour dialog, touches the picker at (x,y), accepts, and reads back the text
     * colour.
     */
    private static int pickColor(Framesactivity activity, float x, float y) {
        AlertDialog dialog = (AlertDialog) click(activity, R.id.color);
        touch(dialog.findViewById(R.id.color_picker_view), MotionEvent.ACTION_DOWN, x, y);
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
        return activity.<TextView>findViewById(R.id.showtext).getCurrentTextColor();
    }

    @Test
    public void colourPickerColoursTheText() throws Exception {
        Framesactivity activity = start(false);
        int first = pickColor(activity, 10, 10);
        int second = pickColor(activity, 150, 10);
        // Touches at different x along the top edge must give different colours.
        assertNotEquals(first, second);
    }

    private static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // Compares the first two bytes with the JPEG start-of-image marker.
        return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    @Test
    public void saveWritesAJpegIntoTheAppFolder() throws Exception {
        Framesactivity activity = start(false);
        activity.findViewById(R.id.save).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Taj Photo Frames");
        File[] saved = folder.listFiles();
        // Expects exactly one file in the app folder, a JPEG, which is passed to the media scanner
        // and named in the toast.
        assertEquals(1, saved.length);
        assertTrue(isJpeg(saved[0]));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        assertEquals("File saved to " + folder, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsAJpegWithTheLinkText() throws Exception {
        Framesactivity activity = start(false);
        activity.findViewById(R.id.share).performClick();
        // The share button must start a chooser wrapping an ACTION_SEND for image/jpeg, whose
        // stream is a JPEG file and whose text contains the app's link.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertTrue(isJpeg(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://photo-frames.example/app"));
    }

    @Test
    public void shareThatCannotWriteTheFileSaysSoAndOpensNoChooser() throws Exception {
        Framesactivity activity = start(false);
        // An empty plain file is written at the temp-files path, so the share code cannot write
        // there; no chooser may start, and the toast must explain why.
        Files.write(new File(Environment.getExternalStorageDirectory(), "Taj Photo Frames_temp_files").toPath(), new byte[0]);
        activity.findViewById(R.id.share).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals("Could not write the picture to share", ShadowToast.getTextOfLatestToast());
    }
}
