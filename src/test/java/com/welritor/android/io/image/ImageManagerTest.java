/*
 * Checks ImageManager's two Glide paths against real I/O. A PNG served over local HTTP into an
 * ImageReceiver shows the placeholder first, then the image cross-faded over it. A missing file
 * loaded into an ImageView ends on the error drawable. Both tests poll the view's drawable while
 * idling the main looper, because results come back through it.
 */
package com.welritor.android.io.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    /**
     * Fixed instances, so assertSame can tell the placeholder and error drawables apart from any
     * other.
     */
    private final Drawable placeholder = new ColorDrawable(Color.GRAY);
    private final Drawable error = new ColorDrawable(Color.RED);

    @Test
    public void receiverShowsPlaceholderThenLoadedImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Port 0 picks a free port; the handler answers every request with the same PNG bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png";
        ImageView view = new ImageView(activity);
        // The requested 40x30 size matches the served bitmap.
        assertTrue(ImageManager.loadForReceiver(activity, new ImageReceiver(view), url, placeholder, error, 40, 30));
        // requests start once the activity's Glide fragment is attached
        ShadowLooper.idleMainLooper();
        assertSame(placeholder, view.getDrawable());
        await(view);
        // Stopped only after the image arrived, so the request is never cut off mid-response.
        server.stop(0);
        // cross-faded in from the placeholder
        TransitionDrawable shown = (TransitionDrawable) view.getDrawable();
        assertSame(placeholder, shown.getDrawable(0));
        assertTrue(shown.getDrawable(1) instanceof GlideDrawable);
    }

    @Test
    public void viewShowsErrorImageWhenTheFileIsMissing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Gives the view a size, since Glide waits for a measured size before starting a load into
        // a view.
        view.layout(0, 0, 40, 30);
        ImageManager.loadForView(activity, view, new File(activity.getFilesDir(), "none.png").getPath(), placeholder, error);
        await(view);
        assertSame(error, view.getDrawable());
    }

    private void await(ImageView view) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        // Stops once the drawable is no longer the placeholder, or after 500 rounds of 10 ms; the
        // callers' asserts then report a timeout as the wrong drawable.
        for (int i = 0; i < 500 && view.getDrawable() == placeholder; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
