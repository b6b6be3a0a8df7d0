/*
 * Asks the system picker for any image as soon as it is created. When a picture comes back, it
 * passes the picture's URI as a string extra named "uri" to Framesactivity. On every result,
 * whether picked or cancelled, it finishes, so it never shows a screen of its own.
 */
package com.drarilor.tajmahal.photo.frames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MainActivity extends Activity {
    /**
     * Request code that onActivityResult checks, so results from any other request are ignored.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, Framesactivity.class);
            intent.putExtra("uri", data.getData().toString());
            startActivity(intent);
        }
        // Runs on every result, including a cancelled pick.
        finish();
    }
}
