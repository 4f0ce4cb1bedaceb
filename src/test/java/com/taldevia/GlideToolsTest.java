/*
 * Checks GlideTools' image helpers by serving one solid red 60×40 PNG from a local JDK HttpServer
 * and drawing each drawable that ends up in a view into a bitmap to read its pixels. Native
 * graphics mode is used so compression, drawing and getPixel work on real pixel data. The proxy
 * properties that other tests set JVM-wide are cleared first, so image requests go straight to
 * this server.
 */
package com.taldevia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soltavex.yuyuequan.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideToolsTest {

    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        // TestSupport.startServer leaves these properties set for the whole JVM. Without clearing
        // them, image requests would be routed to a shop server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        Bitmap source = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same PNG bytes, so the file names in the URLs only tell the requests
        // apart.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static Bitmap shown(ImageView img) throws Exception {
        // Waits until a drawable is set, then renders it at its intrinsic size. The bitmap
        // therefore reflects what GlideTools produced rather than the view's bounds.
        TestSupport.idleUntil(() -> img.getDrawable() != null);
        Drawable d = img.getDrawable();
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        return b;
    }

    @Test
    public void roundAndCircleImages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView round = new ImageView(context);
        // Laying the view out at 100×100 gives it a size to load the image for.
        round.layout(0, 0, 100, 100);
        GlideTools.getImageRound(context, round, url + "round.png");
        Bitmap r = shown(round);
        // The round result is 100 wide with transparent corners (0,0) and (99,99). The left edge
        // midpoint and the centre are red, so the corners are clipped while the image fills the
        // width.
        assertEquals(100, r.getWidth());
        assertEquals(0, Color.alpha(r.getPixel(0, 0)));
        assertEquals(0, Color.alpha(r.getPixel(99, 99)));
        assertEquals(Color.RED, r.getPixel(0, 50));
        assertEquals(Color.RED, r.getPixel(50, 50));

        ImageView circle = new ImageView(context);
        circle.layout(0, 0, 100, 100);
        GlideTools.getImageCirle(context, circle, url + "circle.png");
        Bitmap c = shown(circle);
        // The circle result is 40×40, the shorter side of the 60×40 source. Points (0,0) and
        // (3,36) fall outside the circle and are transparent, while the centre and (20,1) near the
        // top edge are red.
        assertEquals(40, c.getWidth());
        assertEquals(40, c.getHeight());
        assertEquals(0, Color.alpha(c.getPixel(0, 0)));
        assertEquals(0, Color.alpha(c.getPixel(3, 36)));
        assertEquals(Color.RED, c.getPixel(20, 20));
        assertEquals(Color.RED, c.getPixel(20, 1));
    }

    @Test
    public void linearBackgroundWithoutPlaceholderAndBitmapIntoHiddenView() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ImageView target = new ImageView(context);
        target.layout(0, 0, 100, 100);
        LinearLayout lin = new LinearLayout(context);
        // With a null placeholder, the loaded image ends up as the LinearLayout's background; the
        // wait passes once any background is set.
        GlideTools.getLinearImage(context, target, url + "linear.png", null, lin);
        TestSupport.idleUntil(() -> lin.getBackground() != null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ImageView hidden = new ImageView(activity);
        hidden.setVisibility(View.GONE);
        root.addView(hidden);
        activity.setContentView(root);
        Bitmap bitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The target view is GONE inside a live activity, yet it must still receive the bitmap,
        // checked by the blue pixel at its centre.
        GlideTools.setImageBitmap(activity, bitmap, hidden);
        Bitmap b = shown(hidden);
        assertEquals(Color.BLUE, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
    }
}
