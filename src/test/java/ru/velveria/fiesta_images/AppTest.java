package ru.velveria.fiesta_images;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Launches the app and drives it as a person would. */
class AppTest {

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    static int currentDestination(MainActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a menu item. */
    static void open(MainActivity activity, int menuId) {
        activity.onOptionsItemSelected(new RoboMenuItem(menuId));
        idle();
    }

    /** Taps tile index of a grid; returns the arguments of the destination it opened. */
    static Bundle tap(MainActivity activity, int gridId, int index) {
        GridLayout grid = activity.findViewById(gridId);
        grid.getChildAt(index).findViewById(R.id.gridItemImageView).performClick();
        idle();
        return nav(activity).getCurrentBackStackEntry().getArguments();
    }

    /** Waits until the card being downloaded is shown. */
    static void waitForCard(View image) {
        waitFor("no card shown", () -> {
            idle();
            return image.getVisibility() == View.VISIBLE;
        });
    }

    /** Polls done for up to ten seconds. */
    static void waitFor(String failure, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue(failure, System.currentTimeMillis() < end);
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** A finger put down at x = from and lifted at x = to. */
    static void swipe(View view, float from, float to) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 10, 0));
    }

    /** English birthday, 18 cards, in the viewer for devices outside Russia, its first card shown. */
    static MainActivity openBirthday() {
        MainActivity activity = launch();
        tap(activity, R.id.gridMainLayoutEn, 0);
        waitForCard(activity.findViewById(R.id.imageView_other));
        return activity;
    }
}
