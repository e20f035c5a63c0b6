/*
 * Shows a swipeable run of image cards for one language and category. Card file names come from a
 * local table, their order is shuffled, and each image is downloaded on a background thread, with
 * the decoded bitmap posted back to the view. Swipes move a position through the shuffled order.
 * Each finished download sets the shared currentBitmap and refreshes the sort button's icon from a
 * second table of stored cards. The buttons save currentBitmap to external storage and the
 * gallery, share it through a chooser, or add or remove the current file in the stored-card table;
 * save and share read currentBitmap, which only a finished download sets.
 */
package ru.velveria.fiesta_images.ui.images;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import ru.velveria.fiesta_images.AdmobYandex;
import ru.velveria.fiesta_images.DataBaseHelper;
import ru.velveria.fiesta_images.R;
import ru.velveria.fiesta_images.ui.AdmobGoogle;

/**
 * Acts as click listener for the three buttons and touch listener for the image, so buttons from
 * either layout reach onClick and are told apart by view id.
 */
public class ImagesFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{

    private View root;
    private Bitmap currentBitmap;         //bitmap of current card
    private ImageView imageView;          //imageView of current card
    private Animation slideLeftAnimation; //animation art when swipe right to left
    private Animation slideRightAnimation;//animation art when swipe left to right
    private float downX;                  //event contact beginning
    /**
     * Opened writable in onCreateView and kept open; SetBackgroundButton reads it and the sort
     * toggle writes it.
     */
    private SQLiteDatabase sortDb;        //database of saved cards
    /**
     * Set from the cursor as soon as a swipe changes position, before that card's download
     * finishes, so the sort toggle acts on the card being loaded.
     */
    private String fileName;              //source file name
    /**
     * Written on the UI thread at each swipe; posted download callbacks compare their own URL to
     * it to drop results that are no longer current.
     */
    private String currentUrl;            //source file URL
    private String language;              //current language
    /**
     * Phone locale language, which picks the layout and ad provider, while language picks the
     * cards.
     */
    private String lang;                  //current phone language
    private String category;              //current category
    private ImageButton btn_send;         //sending button
    private ImageButton btn_save;         //save button
    private ImageButton btn_sort;         //sorting button
    /**
     * Left open after onCreateView; rows are reached as order[position].
     */
    private Cursor mainCursor;            //cursor category
    private int count;                    //amount of cards in category
    /**
     * Index into order, kept in 0..count-1 by the swipe checks in onTouch.
     */
    private int position;                 //current position of card
    private int sort;
    /**
     * Rows in mtable matching fileName, as last counted by SetBackgroundButton; non-zero makes the
     * sort button delete instead of insert.
     */
    private int matchCount;               //matches from sorting database
    /**
     * Permutation of 0..count-1 mapping a display position to a cursor row.
     */
    private int[] order;                  //random order for cards
    private ProgressBar progressBar;      //downloading progress bar
    private AdmobGoogle adObjGoogle;
    private AdmobYandex adObjYandex;

    /**
     * Request code passed with the storage permission request in onClick.
     */
    static final private int NUMBER_OF_REQUEST=45123;

    /**
     * Builds the view, opens both databases, prepares the shuffled order and starts the first
     * download; the download thread uses imageView, progressBar and fileName, so these must be set
     * before it starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //getting language
        lang=Locale.getDefault().getLanguage();

        //getting elements, make activating one version of activity for russian language
        //and another for all other languages
        if(lang.equals("ru")) {
            // Both branches fill the same fields, so later code works the same with either layout.
            root = inflater.inflate(R.layout.images_fragment, container, false);
            imageView = root.findViewById(R.id.imageView1);
            progressBar = root.findViewById(R.id.progressBar);
            btn_send = root.findViewById(R.id.imageButton_send);
            btn_save = root.findViewById(R.id.imageButton_save);
            btn_sort = root.findViewById(R.id.imageButton_btn_sort);
        }else{
            root = inflater.inflate(R.layout.images_fragment_other, container, false);
            imageView = root.findViewById(R.id.imageView_other);
            btn_send = root.findViewById(R.id.imageButton_send_other);
            btn_save = root.findViewById(R.id.imageButton_save_other);
            btn_sort = root.findViewById(R.id.imageButton_btn_sort_other);
            progressBar=root.findViewById(R.id.progressBar_other);
        }

        //getting attributes of current activity
        language = getArguments().getString("language");
        // Needs the fragment to be created with arguments; language here is the card language from
        // the caller, not the phone locale.
        category = getArguments().getString("category");

        //database creating
        DataBaseHelper myDbHelper = new DataBaseHelper(getActivity(), "db_bd_sort");
        // This database holds the stored cards in table mtable.
        sortDb =myDbHelper.getWritableDatabase();

        //categories database creating
        DataBaseHelper myDbHelper1 = new DataBaseHelper(getActivity(), "db_cards.db");
        SQLiteDatabase db = myDbHelper1.getWritableDatabase();

        //cursor opening and getting amount of cards in one category and random order for this
        position=0;
        // Each row is one card; its file column holds the image file name used in the URL.
        String sql = "SELECT * FROM mytable WHERE language = ? AND category = ?";
        mainCursor = db.rawQuery(sql,new String[]{String.valueOf(language), String.valueOf(category)});
        mainCursor.moveToFirst();

        //getting amount of cards in one category and random order for this
        count = mainCursor.getCount();
        // With count zero the array is empty, so order[0] below throws, the empty catch swallows
        // it and no image is loaded.
        order = new int[count];

        //creating an array of random
        for (int k = 0; k < count; k++) {
            // Start from the identity order 0..count-1.
            order[k] = k;
        }
        Random rand = new Random();
        // Each slot swaps with a random slot in 0..count-1, so the result stays a permutation; for
        // count 3, swaps at change 2, 1, 0 turn {0,1,2} into {2,1,0}, then unchanged, then
        // {0,1,2}.
        for (int i = 0; i < count; i++) {
            int change = rand.nextInt(count);
            int helper = order[i];
            order[i] = order[change];
            order[change] = helper;
        }

        //reading the first card of the shuffled order
        try {
            mainCursor.moveToPosition(order[position]);
            int column = mainCursor.getColumnIndex("file");
            fileName = mainCursor.getString(column);
            // URL is the base string resource followed by language/category/fileName, for example
            // base + "en/party/a.jpg".
            currentUrl=getResources().getString(R.string.url) +language+"/"+category+"/"+fileName;

            //download first file and create current bitmap
            Thread t1 = new Thread() {
                public void run() {
                    try {
                        InputStream ist = new URL(currentUrl).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(ist);
                        ist.close();
                        // View changes must happen on the UI thread, so the result is queued there
                        // with post.
                        imageView.post(new Runnable() {
                            public void run() {
                                // Counts matches for the fileName current when this runnable runs,
                                // which sets the icon and matchCount.
                                SetBackgroundButton(sort);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageBitmap(bitmap);
                                progressBar.setVisibility(View.INVISIBLE);
                                // currentBitmap is only assigned on the UI thread, where onClick
                                // also reads it.
                                currentBitmap = bitmap;
                            }
                        });
                    } catch (Exception e) {
                        // On a failed download the view is left as it was and currentBitmap is not
                        // changed.
                        e.printStackTrace();}
                }
            };
            t1.start();
        }catch (Exception e){}

        //ad initialization
        if(lang.equals("ru")) {
            adObjYandex = new AdmobYandex(getActivity(), root);
            adObjYandex.AdInitialization();
        }
        else {
            adObjGoogle = new AdmobGoogle(getActivity(), root);
            adObjGoogle.AdInitialization();
        }

        //preparing animation
        slideLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left);
        slideRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right);

        //button initialization
        imageView.setOnTouchListener(this);
        btn_send.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_sort.setOnClickListener(this);

        return root;
    }

    //listening touches on image and moving it to right or to left
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the press began for the comparison at release.
                downX = x;
                break;
            case MotionEvent.ACTION_UP:
                //move to the left
                if(x>downX&&position>0){
                    // The position>0 check keeps the index at zero or above.
                    position-=1;
                    progressBar.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.INVISIBLE);
                    mainCursor.moveToPosition(order[position]);
                    int column = mainCursor.getColumnIndex("file");
                    fileName = mainCursor.getString(column);
                    // Captured as a final local so the thread and the staleness check both use
                    // this swipe's URL.
                    final String q_left = getResources().getString(R.string.url) +language+"/"+category+"/"+fileName;
                    currentUrl=q_left;
                    Log.i("URL",q_left);
                    Thread t2 = new Thread() {
                        public void run() {
                            try {
                                InputStream ist = new URL(q_left).openStream();
                                final Bitmap bitmap = BitmapFactory.decodeStream(ist);
                                ist.close();
                                imageView.post(() -> {
                                    // Drops the result if a later swipe changed currentUrl
                                    // meanwhile; after swiping to cards 3 then 4, a late download
                                    // of card 3 no longer equals currentUrl and is ignored.
                                    if (!q_left.equals(currentUrl)) return;
                                    SetBackgroundButton(sort);
                                    imageView.setVisibility(View.VISIBLE);
                                    // Moving back plays the rightward slide; moving forward plays
                                    // the leftward one.
                                    imageView.startAnimation(slideRightAnimation);
                                    imageView.setImageBitmap(bitmap);
                                    progressBar.setVisibility(View.INVISIBLE);
                                    currentBitmap=bitmap;
                                });
                            } catch (Exception e) {
                                e.printStackTrace();}
                        }
                    };
                    t2.start();
                }

                //move to the right
                if(x<downX&&position<count-1) {
                    // The position<count-1 check keeps the index at or below the last card.
                    imageView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    position += 1;
                    mainCursor.moveToPosition(order[position]);
                    int column = mainCursor.getColumnIndex("file");
                    fileName = mainCursor.getString(column);
                    final String q_right = getResources().getString(R.string.url) + language + "/" + category + "/" + fileName;
                    currentUrl = q_right;
                    Log.i("URL",q_right);
                    Thread t1 = new Thread() {
                        public void run() {
                            try {
                                InputStream ist = new URL(q_right).openStream();
                                final Bitmap bitmap = BitmapFactory.decodeStream(ist);
                                ist.close();
                                imageView.post(new Runnable() {
                                    public void run() {
                                        // Same staleness check as the backward branch, so only the
                                        // newest swipe's image is shown.
                                        if (!q_right.equals(currentUrl)) return;
                                        SetBackgroundButton(sort);
                                        imageView.setVisibility(View.VISIBLE);
                                        imageView.startAnimation(slideLeftAnimation);
                                        imageView.setImageBitmap(bitmap);
                                        currentBitmap = bitmap;
                                        progressBar.setVisibility(View.INVISIBLE);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    t1.start();

                    // Position is at least 1 here, so ShowPage runs on forward steps to 17, 34 and
                    // so on, again each time those positions are reached.
                    if((position%17)==0){
                        if(lang.equals("ru")) adObjYandex.ShowPage();
                        else adObjGoogle.ShowPage();
                    }
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning true consumes ACTION_DOWN, which Android requires for this view to receive the
        // matching ACTION_UP.
        return true;
    }

    //processing pressing button
    @Override
    public void onClick(View view) {
        // Action code from the view id of either layout; 0 means an unknown view and no branch
        // runs.
        int act=0;
        if(view.getId() ==R.id.imageButton_save ||
                view.getId() ==R.id.imageButton_save_other){
            act=1;
        }
        if(view.getId() ==R.id.imageButton_send ||
                view.getId() ==R.id.imageButton_send_other) {
            act=2;
        }
        if(view.getId() ==R.id.imageButton_btn_sort ||
                view.getId() ==R.id.imageButton_btn_sort_other){
            act=3;
        }

        //act = 1 - save image to gallery
        if(act==1){
            // Storage permission is asked at runtime from API 23; older versions grant it at
            // install and save at once.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, only a toast is shown and no request is made.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        int time= Toast.LENGTH_SHORT;
                        Toast toast=Toast.makeText(getActivity().getApplicationContext(), R.string.save_cards_no,time);
                        try {toast.setGravity(Gravity.CENTER,0,0);} catch (Exception e2){}
                        toast.show();
                    } else {
                        // The result of this request goes to the fragment, not straight to
                        // SaveImage, so this press does not save.
                        requestPermissions(
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                NUMBER_OF_REQUEST);
                    }
                }
                else {
                    SaveImage();
                }
            }
            else {
                SaveImage();
            }
        }

        //act = 2 - sending image
        if(act==2) {
            // Name built from the current time in milliseconds, so separate presses get separate
            // files.
            String shareFileName = "img"+ Long.toString(new Date().getTime()) + ".png";
            // Path inside the app's own data directory.
            String filePath = getActivity().getApplicationInfo().dataDir + "/files/";
            File dir = new File(filePath);
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, shareFileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument has no effect.
                currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                int time= Toast.LENGTH_LONG;
                Toast toast=Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error),time);
                try {toast.setGravity(Gravity.CENTER,0,0);} catch (Exception e2){}
                toast.show();
                // Return so nothing is shared when the file could not be written.
                return;
            }

            //sending file for Android 7.0 and newer
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Intent photoIntent  = new Intent(Intent.ACTION_SEND);
                    Uri photoUri = FileProvider.getUriForFile(getActivity(),
                            "ru.velveria.fiesta_images.fileprovider", file);
                    // Grant flags cover URIs in the intent's data and ClipData, so placing the URI
                    // here lets the receiving app read it.
                    ClipData c = ClipData.newRawUri("", photoUri);
                    photoIntent.setClipData(c);
                    photoIntent .addFlags(Intent. FLAG_GRANT_READ_URI_PERMISSION);
                    photoIntent .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                    photoIntent.setType("image/*");
                    photoIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    startActivity(Intent.createChooser(photoIntent , "sending file..."));
                }catch (Exception e){
                    int time= Toast.LENGTH_LONG;
                    Toast toast=Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.error),time);
                    try {toast.setGravity(Gravity.CENTER,0,0);} catch (Exception e2){}
                    toast.show();
                }
            }else{
                //send file for Android < 7.0
                File filepictures =  Environment.getExternalStorageDirectory();
                String filePath_pictures=filepictures.getAbsolutePath()+"/pictures/";
                File dir_pictures = new File(filePath_pictures);
                if (!dir_pictures .exists()) dir_pictures .mkdirs();
                File file_pictures = new File(dir_pictures, shareFileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file_pictures);
                    currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    // A failed write is only logged; the intent is still sent with the URI.
                    e.printStackTrace();
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" +filepictures.getAbsolutePath() +"/pictures/"  + shareFileName));
                startActivity(Intent.createChooser(shareIntent , "Sending file..."));
            }
        }

        //act = 3 - storing list or deleting from list
        if(act==3) {
            // matchCount holds whatever the last SetBackgroundButton call found for fileName. That
            // call runs after each finished download and after an insert or a delete.
            if (matchCount > 0) {
                // Removes every row with this file name, whatever its language or category,
                // matching how SetBackgroundButton counts.
                sortDb.delete("mtable", "file = ?", new String[]{String.valueOf(fileName)});
                int time = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.del_cards, time);
                try {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } catch (Exception e2) {
                }
                toast.show();
                // Recounts matches and swaps the icon so the next press does the opposite action.
                SetBackgroundButton(sort);
            }
            else {
                ContentValues cv = new ContentValues();
                cv.put("language", language);
                cv.put("category", category);
                cv.put("file", fileName);
                // Stores language and category too, though lookups use only the file name.
                sortDb.insert("mtable", null, cv);
                int time = Toast.LENGTH_SHORT;
                Toast toast = Toast.makeText(getActivity().getApplicationContext(), R.string.add_cards, time);
                try {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                } catch (Exception e2) {
                }
                toast.show();
                SetBackgroundButton(sort);
            }
        }
    }

    //saving current image to a file and to the gallery
    void SaveImage(){
        // The bitmap is written twice: as a JPEG in the external /images/ folder and as a gallery
        // entry; only the gallery result decides the toast.
        File filepictures =  Environment.getExternalStorageDirectory();
        String filePath_pictures=filepictures.getAbsolutePath()+"/images/";
        File dir_pictures = new File(filePath_pictures);
        // The result is ignored; if the folder already exists, mkdirs just returns false.
        dir_pictures.mkdirs();
        // n is in 0..Integer.MAX_VALUE-1, so two saves only get the same name by chance.
        int n = new Random().nextInt(Integer.MAX_VALUE);
        File file_pictures = new File(dir_pictures, "image_"+Integer.toString(n)+".jpg");
        try (FileOutputStream fos = new FileOutputStream(file_pictures)) {
            // JPEG at quality 100.
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            // A failed file write is only logged; the gallery insert is still tried.
            e.printStackTrace();}
        try {
            // insertImage returns the new entry's URI as a string, or null if it fails; the same
            // name serves as title and description.
            String saved = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    currentBitmap,
                    "image_"+n+".jpg",
                    "image_"+n+".jpg");
            int time= Toast.LENGTH_SHORT;
            // A null result picks the error message instead of the saved message.
            Toast toast=Toast.makeText(getActivity().getApplicationContext(), this.getResources().getString(saved != null ? R.string.galery_save : R.string.error),time);
            try {toast.setGravity(Gravity.CENTER,0,0);} catch (Exception e2){}
            toast.show();
        }catch (Exception e) { e.printStackTrace();}

    }

    //switching sort button icon depending on whether the card is stored
    void SetBackgroundButton(int number){
        // Ignores its parameter; the result depends only on fileName when it is called.
        String sql = "SELECT * FROM mtable WHERE file = ?";
        Cursor mCursor = sortDb.rawQuery(sql,new String[]{String.valueOf(fileName)});
        matchCount = mCursor.getCount();
        mCursor.close();
        // A stored card shows the delete icon, otherwise the add icon, matching the branch onClick
        // takes next.
        if(matchCount>0){
            btn_sort.setBackground(getResources().getDrawable( R.drawable.del_image ));}
        else{
            btn_sort.setBackground(getResources().getDrawable( R.drawable.add_image ));
        }
    }
}
