/*
 * Checks MainActivity's two outcomes end to end. A picked photo reaches Framesactivity and decodes
 * into its image view, while a cancelled pick starts nothing and still finishes the launcher.
 */
package com.drarilor.tajmahal.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void pickedPhotoOpensInTheEditorAndCancelOpensNothing() throws Exception {
        File photo = FramesactivityTest.photoFile();
        // setup() runs onCreate, which fires the picker request; the shadow records the request
        // instead of launching anything.
        ShadowActivity launcher = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        Intent request = launcher.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // receiveResult calls onActivityResult with the request code taken from the recorded
        // request, as if the user had chosen the temp PNG.
        launcher.receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent editor = launcher.getNextStartedActivity();
        assertEquals(Framesactivity.class.getName(), editor.getComponent().getClassName());
        // The editor is built from the exact intent MainActivity sent, so the "uri" extra travels
        // unchanged.
        Framesactivity frames = Robolectric.buildActivity(Framesactivity.class, editor).setup().get();
        ImageView image = frames.findViewById(R.id.showimage);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A cancelled result with null data skips starting the editor but still reaches finish().
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertTrue(cancelled.isFinishing());
    }
}
