/*
 * Tests of the card viewer, mostly the one for devices outside Russia reached by openBirthday:
 * swiping, downloads that arrive late, an empty category, sharing, saving, starring and
 * interstitial ads. Each card download logs its URL under tag "URL", so the order and count of
 * those entries tell which cards were fetched; interstitials are seen through log tag "AdStandIn".
 */
package ru.velveria.fiesta_images;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.velveria.fiesta_images.AppTest.*;

import android.Manifest;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {

    /**
     * URL entries in logged order; the first card's own load adds none.
     */
    private static List<ShadowLog.LogItem> urls() {
        return ShadowLog.getLogsForTag("URL");
    }

    @Test
    public void showsFirstCardAndSwipesBothWaysWithinTheCategory() {
        MainActivity activity = openBirthday();
        ImageView image = activity.findViewById(R.id.imageView_other);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar_other).getVisibility());

        // A swipe from x 100 to 200 goes back, from 200 to 100 forward; going back from the first
        // card fetches nothing.
        swipe(image, 100, 200);
        assertTrue("no card before the first", urls().isEmpty());
        swipe(image, 200, 100);
        waitForCard(image);
        swipe(image, 200, 100);
        waitForCard(image);
        swipe(image, 100, 200);
        waitForCard(image);
        // Trace: forward logs card 2's URL, forward card 3's, back card 2's again, so entries 0
        // and 2 match and differ from 1, all under url plus english/birthday/.
        String base = activity.getString(R.string.url) + "english/birthday/";
        assertTrue(urls().get(0).msg.startsWith(base));
        assertFalse(urls().get(0).msg.equals(urls().get(1).msg));
        assertEquals(urls().get(0).msg, urls().get(2).msg);
        // The shadow lists animations started on the image: both forward swipes reuse one
        // Animation object, the back swipe uses another.
        List<Animation> slides = shadowOf(image).getAnimations();
        assertSame("forward slides alike", slides.get(0), slides.get(1));
        assertNotSame("back slides the other way", slides.get(0), slides.get(2));
    }

    @Test
    public void cardThatArrivesAfterTheNextSwipeIsNotShown() {
        MainActivity activity = openBirthday();
        ImageView image = activity.findViewById(R.id.imageView_other);
        swipe(image, 200, 100);
        idle();
        // waits until the second card's download is posted to the main looper, not yet run
        waitFor("no card downloaded", () -> !shadowOf(Looper.getMainLooper()).isIdle() || image.getVisibility() == View.VISIBLE);
        // The third card is asked for while the second's delivery still waits on the looper.
        swipe(image, 200, 100);
        // Running just that one task delivers the stale second card, which must be dropped,
        // leaving the image invisible.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("the second card arrived after the third was asked for", View.INVISIBLE, image.getVisibility());
        // The third card still arrives afterwards.
        waitForCard(image);
    }

    @Test
    public void emptyCategoryShowsNoCard() {
        MainActivity activity = launch();
        // Arguments are built by hand as a tile would pass them, naming category none, which has
        // no cards.
        Bundle args = new Bundle();
        args.putString("language", "english");
        args.putString("category", "none");
        nav(activity).navigate(R.id.nav_images_other, args);
        idle();
        ImageView image = activity.findViewById(R.id.imageView_other);
        // A forward swipe there shows nothing and logs no download.
        swipe(image, 200, 100);
        idle();
        assertEquals(View.INVISIBLE, image.getVisibility());
        assertTrue(urls().isEmpty());
    }

    @Test
    public void sendSharesThePngThroughTheFileProvider() {
        MainActivity activity = openBirthday();
        activity.findViewById(R.id.imageButton_send_other).performClick();
        // Send opens a chooser wrapping the share intent; its stream is a content URI of the app's
        // file provider with read permission granted, pointing at a non-empty file directly in the
        // files folder.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("ru.velveria.fiesta_images.fileprovider", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(new File(activity.getFilesDir(), uri.getLastPathSegment()).length() > 0);
    }

    @Test
    public void saveAsksForStorageFirstThenWritesToGallery() {
        MainActivity activity = openBirthday();
        View save = activity.findViewById(R.id.imageButton_save_other);
        // Without storage permission the first click only requests WRITE_EXTERNAL_STORAGE and
        // shows no toast.
        save.performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once granted, saving inserts into the external images table of MediaStore and shows the
        // galery_save toast.
        save.performClick();
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals(activity.getString(R.string.galery_save), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortButtonAddsRemovesAndAddsAgain() {
        MainActivity activity = openBirthday();
        View sort = activity.findViewById(R.id.imageButton_btn_sort_other);
        // Opened once; every count in the loop queries this same database.
        SQLiteDatabase favorites = new DataBaseHelper(activity, "db_bd_sort").getWritableDatabase();
        String[] card = {"english", "birthday"};
        int[] icons = {R.drawable.del_image, R.drawable.add_image, R.drawable.del_image};
        int[] toasts = {R.string.add_cards, R.string.del_cards, R.string.add_cards};
        for (int i = 0; i < 3; i++) {
            sort.performClick();
            assertEquals(activity.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
            assertEquals(icons[i], shadowOf(sort.getBackground()).getCreatedFromResId());
            // 1 - i % 2 gives 1, 0, 1: the english birthday row exists after the first and third
            // clicks, not after the second.
            assertEquals(1 - i % 2, DatabaseUtils.queryNumEntries(favorites, "mtable",
                    "language = ? AND category = ?", card));
        }
    }

    @Test
    public void googleInterstitialOnSeventeenthForwardSwipe() {
        MainActivity activity = openBirthday();
        assertInterstitialOnSeventeenthSwipe(activity.findViewById(R.id.imageView_other), "Google interstitial shown");
    }

    @Test
    @Config(qualifiers = "ru")
    public void yandexInterstitialOnSeventeenthForwardSwipeOnRussianDevice() {
        MainActivity activity = launch();
        open(activity, R.id.nav_russian);
        tap(activity, R.id.gridMainLayoutRu, 0);
        // Tile 0 of the Russian grid, then tile 0 of gridMainLayoutRuSobytia, opens the viewer
        // whose image is imageView1.
        tap(activity, R.id.gridMainLayoutRuSobytia, 0);
        ImageView image = activity.findViewById(R.id.imageView1);
        waitForCard(image);
        assertInterstitialOnSeventeenthSwipe(image, "Yandex interstitial shown");
    }

    private static void assertInterstitialOnSeventeenthSwipe(ImageView image, String shown) {
        for (int i = 1; i <= 18; i++) {
            swipe(image, 200, 100);
            waitForCard(image);
            long count = ShadowLog.getLogsForTag("AdStandIn").stream().filter(log -> log.msg.equals(shown)).count();
            // The interstitial's log entry appears once after swipe 17 and is not repeated on
            // swipe 18.
            assertEquals("after swipe " + i, i >= 17 ? 1 : 0, count);
        }
        // Swipes 1 to 17 fetch cards 2 to 18; swipe 18 passes the last card and fetches nothing,
        // so 17 URLs in all.
        assertEquals("no card past the last", 17, urls().size());
    }
}
