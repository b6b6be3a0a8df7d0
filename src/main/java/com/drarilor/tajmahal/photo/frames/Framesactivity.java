/*
 * Loads the picture named by the launching intent into an editor where it sits with a frame image
 * chosen from fifteen buttons. One-finger drags pan the picture, and two-finger gestures zoom and
 * rotate it, all through one shared Matrix. A text label can be added, dragged, sized, rotated,
 * recoloured and given one of the asset fonts. The save and share buttons snapshot the
 * editorMainFrame layout's drawing cache into a JPEG. Everything is wired in onCreate, but the
 * size and rotation seekbars only get listeners once the text dialog's OK has been pressed at
 * least once.
 */
package com.drarilor.tajmahal.photo.frames;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class Framesactivity extends AppCompatActivity{
    AdView adView;
    float oldRot;
    float newRot;
    LinearLayout seekbarlayout;
    RelativeLayout relativeLayout;
    TextView textView;
    HorizontalScrollView scrollview;
    Bitmap bitmap,thumbnail;
    ImageButton color,fram1,fram2,fram3,fram4,fram5,fram6,fram7,fram8,fram9,fram10,fram11,fram12,fram13,fram14,fram15,fram16,fram17,fram18,fram19,fram20,text,frames,edit,font,save,share;
    ScaleGestureDetector scaleGestureDetector;
    LinearLayout layoutframe;
    ImageView view1,view;
    ImageView imageView,imgFram;

    int[] imagepath = {R.drawable.taj_1, R.drawable.taj_2, R.drawable.taj_3, R.drawable.taj_4, R.drawable.taj_5, R.drawable.taj_6, R.drawable.taj_7, R.drawable.taj_8, R.drawable.taj_9, R.drawable.taj_10, R.drawable.taj_11, R.drawable.taj_12, R.drawable.taj_13, R.drawable.taj_14, R.drawable.taj_15};


    boolean visible = false;

    Uri selectedImgUri;
    SeekBar seekBarsize,seekBarrotation;
    /**
     * Current transform of the picture in imageView, rebuilt on every touch move and also
     * overwritten by ScaleListener.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix taken when a gesture starts; each move restarts from it so changes do not
     * pile up between events.
     */
    Matrix savedMatrix = new Matrix();

    Context context = this;

    /**
     * Holds the two fingers' coordinates from the second-finger-down event; it is non-null only
     * while a two-finger gesture is active, and that is what enables rotation in ZOOM mode.
     */
    float[] lastEvent;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Gesture state for imageView: DRAG after the first finger lands, ZOOM after a second finger
     * lands far enough away, NONE after any finger lifts.
     */
    int mode = NONE;
    private boolean isTextmode = true;
    /**
     * Offset between the text label's position and the raw touch point, captured on ACTION_DOWN so
     * the label keeps its grip point while dragged.
     */
    private float dX;
    private float dY;

    /**
     * start is where the first finger landed; mid is the centre between two fingers, used as the
     * zoom pivot.
     */
    PointF start = new PointF();
    PointF mid = new PointF();
    /**
     * Finger spacing when the second finger went down; it is the denominator of the zoom factor,
     * so it is only trusted above 5 pixels.
     */
    float oldDist = 1f;
    /**
     * Intent flag; when true, the loaded bitmap is halved in both dimensions before display.
     */
    boolean scale = false;

    private static final String TAG = "Touch";
    InterstitialAd iad;


    /**
     * One request object reused for every interstitial load in this activity.
     */
    AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before the layout is inflated, so the editor is always built for landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);


        // Must come before every findViewById call below, or they all return null.
        setContentView(R.layout.activity_framesactivity);
        text = findViewById(R.id.text);
        frames = findViewById(R.id.frames);

        // edit and text are looked up with the same id, so the click listener set on edit further
        // down belongs to that same button.
        edit = findViewById(R.id.text);
        font = findViewById(R.id.font);
        seekbarlayout = findViewById(R.id.seekbarlayout);
        color = findViewById(R.id.color);
        // First interstitial load; later taps on edit and save reload it before showing it.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.ad_unit_id));
        iad.loadAd(adRequest);
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);
        scrollview = findViewById(R.id.scroll);
        seekBarsize = findViewById(R.id.seekbarsize);
        seekBarrotation = findViewById(R.id.seekbarrotation);
        textView = findViewById(R.id.showtext);
        relativeLayout = findViewById(R.id.editorMainFrame);
        imageView = findViewById(R.id.showimage);
        imgFram = findViewById(R.id.framemain);
        fram1 = findViewById(R.id.frame1);
        fram2 = findViewById(R.id.frame2);
        fram3 = findViewById(R.id.frame3);
        fram4 = findViewById(R.id.frame4);
        fram5 = findViewById(R.id.frame5);
        fram6 = findViewById(R.id.frame6);
        fram7 = findViewById(R.id.frame7);
        fram8 = findViewById(R.id.frame8);
        fram9 = findViewById(R.id.frame9);
        fram10 = findViewById(R.id.frame10);
        fram11 = findViewById(R.id.frame11);
        fram12 = findViewById(R.id.frame12);
        fram13 = findViewById(R.id.frame13);
        fram14 = findViewById(R.id.frame14);
        fram15 = findViewById(R.id.frame15);


        Intent intent = getIntent();
        // The caller must put the image Uri as a string extra named "uri"; the picture is read
        // through the content resolver.
        selectedImgUri = Uri.parse(intent.getStringExtra("uri"));
        scale = intent.getBooleanExtra("scale",false);

        try {
            // Without the flag, the full-size bitmap is shown; with it, a half-size copy is made,
            // for example 4000x3000 becomes 2000x1500.
            if(!scale)
                thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImgUri);
            else {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImgUri);
                int width = bitmap.getWidth();
                // The compound assignment casts back to int, so odd sizes truncate: 1001 times 0.5
                // is 500.5, stored as 500.
                width *= 0.5;
                int height = bitmap.getHeight();
                height *= 0.5;
                thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            // If reading fails, the IOException is only printed, thumbnail stays null and
            // imageView shows nothing.
            imageView.setImageBitmap(thumbnail);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Each frame button only swaps imgFram's drawable. The picture in imageView and its matrix
        // are left as they are, so switching frames keeps the user's positioning.
        fram1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_1);
            }
        });
        fram2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_2);
            }
        });
        fram3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_3);
            }
        });
        fram4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_4);
            }
        });
        fram5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_5);
            }
        });
        fram6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_6);
            }
        });
        fram7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_7);
            }
        });
        fram8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_8);
            }
        });
        fram9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_9);
            }
        });
        fram10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_10);
            }
        });
        fram11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_11);
            }
        });
        fram12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_12);
            }
        });
        fram13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_13);
            }
        });
        fram14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_14);
            }
        });
        fram15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgFram.setImageResource(R.drawable.taj_15);
            }
        });


        // Writes a snapshot of the whole editor layout, picture, frame and label together, to a
        // folder on external storage.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seekbars are hidden before the snapshot is taken.
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);


                // The file name suffix is a random number from 0 to 999999, for example "Taj Photo
                // Frames42.jpg".
                int number = new Random().nextInt(1000000);

                // The drawing cache exists only while it is enabled, so the bitmap is copied out
                // of it before it is turned off again.
                relativeLayout.setDrawingCacheEnabled(true);
                thumbnail = Bitmap.createBitmap(relativeLayout.getDrawingCache());
                relativeLayout.setDrawingCacheEnabled(false);

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Taj Photo Frames");
                // The return value of mkdirs is ignored; if the folder is missing,
                // FileOutputStream throws and the catch below handles it.
                myDir.mkdirs();
                String fname = "Taj Photo Frames" +String.valueOf(number)+ ".jpg";
                File file = new File(myDir, fname);
                // A clash with an earlier random number replaces the old file instead of failing.
                if (file.exists())
                    file.delete();

                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // JPEG at quality 90; the bitmap captured here replaces thumbnail.
                    thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    out.flush();
                    out.close();
                    // Asks the media scanner to index the new file so gallery apps can see it.
                    MediaScannerConnection.scanFile(Framesactivity.this, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);

                    Toast.makeText(Framesactivity.this,"File saved to "+root+"/Taj Photo Frames",Toast.LENGTH_LONG).show();

                    // Starts a fresh interstitial load and then shows the ad.
                    iad.loadAd(adRequest);
                    iad.show();
                } catch (Exception e) {
                    // Any failure in writing, scanning or showing is only printed; the user gets
                    // no toast in that case.
                    e.printStackTrace();
                }
            }
        });


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Unlike save, the snapshot here is taken while the seekbars are still visible,
                // and they are hidden only afterwards.
                relativeLayout.setDrawingCacheEnabled(true);
                bitmap = Bitmap.createBitmap(relativeLayout.getDrawingCache());
                relativeLayout.setDrawingCacheEnabled(false);

                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);


                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");


                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // Full-quality JPEG is encoded into memory first and then written to a temp file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/Taj Photo Frames"+"_temp_files");
                myDir.mkdirs();

                File f = null;
                try {
                    // createTempFile adds a unique part to the "temporary_file" prefix, so earlier
                    // shares are not overwritten.
                    f = File.createTempFile("temporary_file", ".jpg", myDir);
                    FileOutputStream fo = new FileOutputStream(f);
                    fo.write(bytes.toByteArray());
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Framesactivity.this,"Could not write the picture to share",Toast.LENGTH_LONG).show();
                    // Without a written file there is nothing to attach, so the share intent is
                    // never started.
                    return;
                }

                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                share.putExtra(Intent.EXTRA_TEXT, "Create Your Taj Photo Frames - https://photo-frames.example/app");
                startActivity(Intent.createChooser(share, "Share Image"));


            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping edit first reloads and shows the interstitial, then reveals the label
                // and both seekbars.
                iad.loadAd(adRequest);
                iad.show();

                seekBarsize.setVisibility(View.VISIBLE);
                seekBarrotation.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);

            // Each tap installs a new drag listener, which replaces the previous one. The label
            // moves only while isTextmode is true, but it consumes touches either way.
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (isTextmode) {
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN:
                                // Example: label x at 200 and finger at raw x 250 gives dX of -50;
                                // moving the finger to 300 puts the label at 250.
                                dX = view.getX() - motionEvent.getRawX();
                                dY = view.getY() - motionEvent.getRawY();
                                break;

                            case MotionEvent.ACTION_MOVE:
                                // A zero-duration animation sets the position at once, following
                                // the finger with no lag.
                                view.animate()
                                        .x(motionEvent.getRawX() + dX)
                                        .y(motionEvent.getRawY() + dY)
                                        .setDuration(0)
                                        .start();
                                break;

                            default:
                                break;
                        }
                    }

                    // Returning true keeps receiving MOVE events for this touch, and it stops the
                    // touch from reaching views underneath.
                    return true;
                }


            });

                // Raises the label above the frame and picture siblings in the layout so it is
                // drawn on top.
                textView.bringToFront();
                textView.invalidate();
                final AlertDialog.Builder builder = new AlertDialog.Builder(Framesactivity.this);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View layout = layoutInflater.inflate(R.layout.edit_name, null);
                final EditText name = layout.findViewById(R.id.name);
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Leading and trailing spaces are dropped; an empty entry leaves the label
                        // with no visible text.
                        String names = name.getText().toString().trim();
                        if (textView != null) {
                            textView.setText(names);

                            textView.bringToFront();
                            // The size listener is attached only after OK; before that, moving
                            // this seekbar has no effect on the label.
                            seekBarsize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                int p = 30;
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                                    p = i;
                                   // setTextSize(float) treats the value as scaled pixels, so
                                   // progress 0 makes the text vanish.
                                   textView.setTextSize(p);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {
                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {
                                    // Writes the last value seen back to the seekbar when the user
                                    // lets go.
                                    seekBarsize.setProgress(p);
                                }
                            });

                            // The range is set to 0 to 200 before progress moves to 30, so a new
                            // label starts at size 30 whenever the progress actually changes to
                            // 30.
                            seekBarsize.setMax(200);
                            seekBarsize.setProgress(30);

                            seekBarrotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                // Holds the last progress as degrees, so it can be written back
                                // when tracking stops.
                                float angle = 0;
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                                    angle = i;
                                    // Progress is used directly as degrees of rotation around the
                                    // label's pivot.
                                    textView.setRotation(angle);
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                  seekBarrotation.setProgress((int) angle);
                                }
                            });

                            // Rotation covers 0 to 360 degrees. No progress is set here, so the
                            // bar keeps its previous position.
                            seekBarrotation.setMax(360);

                            textView.bringToFront();
                            textView.invalidate();
                        }

                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setView(layout);
                builder.show();
            }
        });

        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the seekbars, then opens a font list docked to the right side of the
                // window.
                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);

                final Dialog fontDialog = new Dialog(Framesactivity.this);
                fontDialog.setContentView(R.layout.fontlist);
                fontDialog.setTitle("CHOOSE FONT");
                Window window = fontDialog.getWindow();
                window.setGravity(Gravity.RIGHT);
                ListView showfonts = fontDialog.findViewById(R.id.showfont);
                ArrayList<Model> arrayList = new ArrayList<>();
                Model model;

                // One row is added per path in Fonts, 22 in all, so a row's position is also the
                // index of its font path.
                for (int i=0;i<Fonts.length;i++){

                    model = new Model();
                    model.setName("Tajmahal");
                    arrayList.add(model);
                }


                showfonts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                        if (textView != null) {
                            // The clicked position picks the asset path; for example, row 0 loads
                            // "fonts/font_1.ttf".
                            textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), Fonts[i]));

                            textView.invalidate();
                        }
                        fontDialog.dismiss();
                    }
                });
                // MyAdapter is given both the activity and the application context along with the
                // row list.
                MyAdapter adapter = new MyAdapter(Framesactivity.this, arrayList, getApplicationContext());
                showfonts.setAdapter(adapter);
                fontDialog.show();
            }
        });

        color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                seekBarsize.setVisibility(View.GONE);
                seekBarrotation.setVisibility(View.GONE);

                final AlertDialog.Builder builder = new AlertDialog.Builder(Framesactivity.this);
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                final View colorlayout = layoutInflater.inflate(R.layout.colorpicker, null);
                // The picker view is found in the inflated layout so the OK handler below can read
                // its selection.
                final ColorPickerView colorPickerView = colorlayout.findViewById(R.id.color_picker_view);

                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Applies the colour the picker holds when OK is pressed; cancel leaves
                        // the label's colour unchanged.
                        textView.setTextColor(colorPickerView.getSelectedColor());
                        textView.invalidate();
                        dialog.dismiss();
                    }
                });


                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setView(colorlayout);
                builder.show();
            }
        });
        frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // visible mirrors seekbarlayout's state; it starts false, so the first tap shows
                // the layout and the next one hides it.
                if(!visible){

                    seekbarlayout.setVisibility(View.VISIBLE);


                    visible = true;
                }
                else
                {
                    seekbarlayout.setVisibility(View.GONE);



                    visible = false;
                }
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touched view is always imageView, since this listener is set only on it.
                view1 = (ImageView) v;
                // Matrix scale type is required, otherwise setImageMatrix below has no visible
                // effect.
                view1.setScaleType(ImageView.ScaleType.MATRIX);
                float scale;

                // Masking drops the pointer-index bits, so a second or later finger is reported as
                // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN: // first finger down only

                        // Records the matrix and finger position at touch start; drag offsets are
                        // measured from here.
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN: // first and second
                        // finger down
                        oldDist = spacing(event);

                        // Closer fingers would give a tiny divisor and a huge zoom jump, so below
                        // 5 pixels the mode stays DRAG.
                        if (oldDist > 5f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }

                        // The array is filled even when zoom was refused. Its presence, together
                        // with ZOOM mode, is what turns on rotation.
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        oldRot = rotation(event);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting any finger ends the gesture, so the remaining finger does not
                        // drag until it is put down again.
                        mode = NONE;
                        lastEvent = null;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        if (mode == DRAG) {

                            // Restarting from savedMatrix makes the translation the total offset
                            // from start, not the step since the last event.
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY()
                                    - start.y);
                        }

                        else if (mode == ZOOM) {
                            float newDist = spacing(event);
                            if (newDist > 5f) {
                                matrix.set(savedMatrix);
                                // Example: fingers 100 pixels apart at start and 150 now give a
                                // scale of 1.5 around mid.
                                scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // The angle change since the second finger landed is applied
                                // around the view's centre, using its measured size halved in
                                // integer arithmetic.
                                float r = newRot - oldRot;
                                matrix.postRotate(r, view1.getMeasuredWidth() / 2,
                                        view1.getMeasuredHeight() / 2);
                            }
                        }
                        break;
                }

                // The matrix is pushed to the view after every event, including DOWN and UP, where
                // it is unchanged.
                view1.setImageMatrix(matrix);
                return true;
            }

            // Returns the angle of the line between the first two pointers in degrees, -180 to
            // 180. Example: a delta of (100, 0) gives 0, and a delta of (0, 100) gives 90.
            private float rotation(MotionEvent event) {
                double delta_x = (event.getX(0) - event.getX(1));
                double delta_y = (event.getY(0) - event.getY(1));
                double radians = Math.atan2(delta_y, delta_x);
                return (float) Math.toDegrees(radians);
            }

            // Averages the first two pointers; for example, (0,0) and (200,100) give (100,50).
            private void midPoint(PointF point, MotionEvent event) {
                float x = event.getX(0) + event.getX(1);
                float y = event.getY(0) + event.getY(1);
                point.set(x / 2, y / 2);
            }

            @SuppressLint("FloatMath")
            private float spacing(MotionEvent event) {
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                return (float) Math.sqrt(x * x + y * y);
            }
        });

        // The detector is created with ScaleListener, which applies a clamped factor to the shared
        // matrix.
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
    }

    /**
     * Asset paths for the font dialog; the list rows are built from this array's length and
     * indexed by position.
     */
    private String[] Fonts = {
            "fonts/font_1.ttf",
            "fonts/font_2.ttf",
            "fonts/font_3.ttf",
            "fonts/font_4.ttf",
            "fonts/font_5.ttf",
            "fonts/font_6.ttf",
            "fonts/font_7.ttf",
            "fonts/font_8.ttf",
            "fonts/font_9.ttf",
            "fonts/font_10.ttf",
            "fonts/font_11.ttf",
            "fonts/font_12.ttf",
            "fonts/font_13.ttf",
            "fonts/font_14.ttf",
            "fonts/font_15.ttf",
            "fonts/font_16.ttf",
            "fonts/font_17.ttf",
            "fonts/font_18.ttf",
            "fonts/font_19.ttf",
            "fonts/font_20.ttf",
            "fonts/font_21.ttf",
            "fonts/font_22.ttf"};

    /**
     * Pinch listener that writes a clamped scale into the same matrix used by imageView's touch
     * handler.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The factor is clamped to between 0.1 and 5: a factor of 7 becomes 5, and 0.05
            // becomes 0.1.
            float mscaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 5.0f));
            // setScale resets the matrix, so any earlier translation or rotation is discarded
            // rather than combined.
            matrix.setScale(mscaleFactor, mscaleFactor);
            imageView.setImageMatrix(matrix);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    }
}
