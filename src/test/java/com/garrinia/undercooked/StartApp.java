/*
 * The server's address is published through the undercooked.server.url system property before any
 * activity is built, so the screen can reach that server while it is created. The launcher
 * activity is looked up through the package manager rather than named, then taken through create,
 * start and resume by setup(). print() walks the decor view tree depth first, writing each visible
 * TextView with its text.
 */
package com.garrinia.undercooked;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import imageserver.ImageServer;

/**
 * The README's start command, not part of the test run: puts the sample data where a user puts it,
 * starts the image server stand-in, launches the manifest's launcher activity under Robolectric and
 * prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        SampleData.install();
        // Port 0 takes a free port; requests whose Authorization header is not "Bearer
        // undercooked-dev-token" get 401 from this server.
        ImageServer server = new ImageServer(0, "undercooked-dev-token");
        System.setProperty("undercooked.server.url", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, in which case getComponent() on
        // the next line throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        System.out.println("Screen: " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "  ");
        server.stop();
    }

    private static void print(View view, String indent) {
        // A GONE or INVISIBLE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String childIndent = indent;
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (!(view instanceof ViewGroup) || view.getId() != View.NO_ID) {
            System.out.println(indent + view.getClass().getSimpleName());
            childIndent = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), childIndent);
            }
        }
    }
}
