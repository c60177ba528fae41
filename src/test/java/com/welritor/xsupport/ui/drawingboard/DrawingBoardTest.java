/*
 * Draws on a DrawingBoard with synthetic touch events and checks the rendered pixels; native
 * graphics mode is needed so bitmaps hold real drawn content. One case runs the signature screen
 * end to end: it finds the board and the action cells by walking the view tree, draws, and presses
 * the second action. It then decodes the JPEG whose path comes back in the result intent. The
 * other cases host a bare 400 by 400 board on a white background and check undo and redo by
 * counting dark pixels in buildBitmap.
 */
package com.welritor.xsupport.ui.drawingboard;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.welritor.rhealth.doctor.ui.activity.DoctorAutographActivity;
import com.welritor.rhealth.library.ui.input.cells.ActionCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingBoardTest {

    /**
     * One diagonal gesture sharing a single down time: down at (50,50), ten moves of 20 right and
     * 10 down each, and up at (250,150).
     */
    private static void stroke(View board) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50 + i * 20, 50 + i * 10, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 250, 150, 0));
    }

    /**
     * A horizontal stroke from x=50 to x=350 at height y, so every line crosses the column x=200
     * that darkAt samples.
     */
    private static void line(View board, int y) {
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 50 + i * 30, y, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 350, y, 0));
    }

    private static boolean darkAt(Bitmap bitmap, int y) {
        // Masks the low byte, the blue channel of an ARGB pixel; below 0x80 counts as ink, while
        // white background pixels have 0xff there.
        return (bitmap.getPixel(200, y) & 0xff) < 0x80;
    }

    private static int darkPixels(Bitmap bitmap) {
        int n = 0;
        // Samples every second column and row, a quarter of the pixels, which is enough to tell an
        // empty board from a drawn one.
        for (int x = 0; x < bitmap.getWidth(); x += 2) {
            for (int y = 0; y < bitmap.getHeight(); y += 2) {
                if ((bitmap.getPixel(x, y) & 0xff) < 0x80) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void signatureIsDrawnAndSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(DoctorAutographActivity.class).setup().get();
        // Storage access is granted before the save action runs, since the result is read back
        // from a file.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<View> views = new ArrayList<>();
        // Depth-first walk of the whole window; the loop keeps the last DrawingBoard and every
        // ActionCell in tree order.
        collect(activity.getWindow().getDecorView(), views);
        DrawingBoard board = null;
        List<ActionCell> actions = new ArrayList<>();
        for (View v : views) {
            if (v instanceof DrawingBoard) {
                board = (DrawingBoard) v;
            } else if (v instanceof ActionCell) {
                actions.add((ActionCell) v);
            }
        }
        stroke(board);
        // The second action cell in tree order triggers the save; idling the main looper lets any
        // work it posted finish before the result is checked.
        actions.get(1).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getStringExtra(DoctorAutographActivity.AUTOGRAPH_URI));
        byte[] jpeg = Files.readAllBytes(file.toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved image keeps the board's width, and a non-zero dark count shows the stroke
        // reached the file.
        assertEquals(board.getWidth(), saved.getWidth());
        assertTrue(darkPixels(saved) > 0);
    }

    @Test
    public void undoRemovesTheStrokeAndRedoBringsItBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawingBoard board = new DrawingBoard(activity);
        board.setBackgroundColor(0xffffffff);
        activity.setContentView(board, new ViewGroup.LayoutParams(400, 400));
        // Lets layout run so the board has its 400 by 400 size before touches arrive.
        ShadowLooper.idleMainLooper();
        stroke(board);
        board.undo();
        // Undoing the only stroke leaves no dark samples, and redo must bring them back.
        assertEquals(0, darkPixels(board.buildBitmap()));
        board.redo();
        assertTrue(darkPixels(board.buildBitmap()) > 0);
    }

    @Test
    public void undoKeepsOlderStrokesAndANewStrokeEndsRedo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DrawingBoard board = new DrawingBoard(activity);
        board.setBackgroundColor(0xffffffff);
        activity.setContentView(board, new ViewGroup.LayoutParams(400, 400));
        ShadowLooper.idleMainLooper();
        // One line at y=40 followed by twenty at y=300; a single undo removes only the newest, so
        // the oldest stroke still shows.
        line(board, 40);
        for (int i = 0; i < 20; i++) {
            line(board, 300);
        }
        board.undo();
        assertTrue(darkAt(board.buildBitmap(), 40));

        // Draw at 120, undo it, then draw at 200: the new stroke drops the undone one from redo,
        // so redo restores nothing and row 120 stays clear.
        line(board, 120);
        board.undo();
        line(board, 200);
        board.redo();
        Bitmap bitmap = board.buildBitmap();
        assertFalse(darkAt(bitmap, 120));
        assertTrue(darkAt(bitmap, 200));
    }

    private static void collect(View view, List<View> out) {
        // Pre-order: each parent is added before its children.
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
