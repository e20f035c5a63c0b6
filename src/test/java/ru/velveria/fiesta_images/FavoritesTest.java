/*
 * Tests of the favorites destination, each on a fresh launch driven through the AppTest helpers. A
 * card is starred with the viewer's sort button, then the favorites destination is checked for its
 * card, the sort button's icon and toast, and rows in table mtable of the "db_bd_sort" database.
 * One test reaches favorites without idling, so share and save run before any card has loaded.
 */
package ru.velveria.fiesta_images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static ru.velveria.fiesta_images.AppTest.*;

import android.Manifest;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void cardStarredInViewerIsShownAndRemovedThenAddedBack() {
        MainActivity activity = openBirthday();
        // The viewer's sort button stars the first English birthday card, so favorites has one
        // card to show.
        activity.findViewById(R.id.imageButton_btn_sort_other).performClick();

        open(activity, R.id.nav_favorite);
        ImageView image = activity.findViewById(R.id.imageView_other);
        waitForCard(image);
        // Visibility alone is not enough: the drawable must also be a BitmapDrawable holding a
        // bitmap.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        View sort = activity.findViewById(R.id.imageButton_btn_sort_other);
        // A starred card shows the del_image icon; the shadow reports which drawable resource the
        // background was made from.
        assertEquals(R.drawable.del_image, shadowOf(sort.getBackground()).getCreatedFromResId());

        sort.performClick();
        assertEquals(activity.getString(R.string.del_cards), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.add_image, shadowOf(sort.getBackground()).getCreatedFromResId());
        // A new DataBaseHelper on the same name opens the copy already in the databases folder, so
        // the empty mtable shows the removal was stored.
        assertEquals(0, DatabaseUtils.queryNumEntries(new DataBaseHelper(activity, "db_bd_sort").getWritableDatabase(), "mtable"));
        sort.performClick();
        assertEquals(activity.getString(R.string.add_cards), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.del_image, shadowOf(sort.getBackground()).getCreatedFromResId());
    }

    @Test
    public void shareAndSaveBeforeTheCardLoadsReportAnError() {
        MainActivity activity = openBirthday();
        activity.findViewById(R.id.imageButton_btn_sort_other).performClick();
        nav(activity).navigate(R.id.nav_favorite);
        // builds the favorites view without running the main looper, so its card is not shown yet
        activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().executePendingTransactions();

        activity.findViewById(R.id.imageButton_send_other).performClick();
        // With no card loaded, share starts no activity, not even a chooser, and shows the error
        // toast.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        // Clearing toasts keeps the next assertion from passing on share's error toast.
        ShadowToast.reset();
        // Without this grant save would only request the permission, as ViewerTest shows, and
        // never reach the unloaded card.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.imageButton_save_other).performClick();
        assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noFavoritesToast() {
        MainActivity activity = launch();
        open(activity, R.id.nav_favorite);
        // A fresh launch has no starred cards, so favorites shows the no_favorites toast.
        assertEquals(activity.getString(R.string.no_favorites), ShadowToast.getTextOfLatestToast());
    }
}
