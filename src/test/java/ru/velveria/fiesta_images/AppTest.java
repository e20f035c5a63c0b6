package ru.velveria.fiesta_images;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.GridLayout;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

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
}
