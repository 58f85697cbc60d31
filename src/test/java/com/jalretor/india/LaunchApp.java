/*
 * Runs the app's start in Robolectric with native graphics, so the window can be drawn into a real
 * bitmap. It prints each home category and writes a PNG screenshot. There are no assertions, so it
 * fails only if something along the way throws, such as the splash screen not starting
 * MainActivity before Host's timeout.
 */
package com.jalretor.india;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: SplashActivity loads the stub feed and opens the home screen, whose list is printed and drawn to target/home.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        MainActivity main = Host.splashToMain();
        ListView list = main.findViewById(fm.radios.india.R.id.categoryList);
        System.out.println("Home screen categories:");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
        View screen = main.getWindow().getDecorView();
        // The decor view has been measured by setup, so its size gives the bitmap's size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist; FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
    }
}
