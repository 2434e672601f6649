package com.peltetra.host;

/*
 * The start command's runner (README): starts the app as a person does, from its launcher
 * activity, in Robolectric, with the stand-in server answering its web services. It lets the
 * splash screen open the next screen, prints the texts on that screen and writes a picture of it
 * to target/screen.png. It is not one of the tests.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.peltetra.bitcointools.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.startProviders();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits its 5 seconds while its downloads come in
        Host.idleUntil(() -> false, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashActivity.milisegundos));
        Activity screen = Host.startNext();
        if (screen == null) {
            screen = splash;
        }
        Host.idleUntil(() -> false, 5000);
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        for (String text : Host.texts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = new File("target/screen.png");
        Host.screenshot(screen, png);
        System.out.println("== picture of the screen: " + png.getAbsolutePath());
    }
}
