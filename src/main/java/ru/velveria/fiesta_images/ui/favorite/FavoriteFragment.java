/*
 * Shows the rows of mtable one at a time in shuffled order, downloading each image from a URL
 * built from the row's language, category and file columns. onCreateView must run first: it opens
 * the databases, keeps cur_main open, builds the permutation order and attaches the listeners.
 * Horizontal swipes move position through order, reload the shared row fields from the cursor and
 * start a background download whose result is posted back to the UI thread. The buttons all act on
 * the image last shown: send shares currentBitmap, save writes it to storage and the gallery, and
 * sort adds or removes strFile in mtable, with SetBackgroundButton keeping matchCount and the
 * button icon in step.
 */
package ru.velveria.fiesta_images.ui.favorite;

import android.Manifest;
import android.content.ActivityNotFoundException;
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
import java.util.Random;

import ru.velveria.fiesta_images.DataBaseHelper;
import ru.velveria.fiesta_images.R;

public class FavoriteFragment extends Fragment  implements View.OnClickListener, View.OnTouchListener {

    private ImageButton btn_sort;
    private ProgressBar progBar;
    private ImageView iv;

    /**
     * Row count of cur_main, fixed when the fragment builds its view. Later inserts or deletes
     * through the sort button do not change it.
     */
    private int count;
    /**
     * X coordinate of the last ACTION_DOWN. The matching ACTION_UP compares against it to tell the
     * swipe direction.
     */
    private float x_down;

    /**
     * Index into order, not a cursor row. It stays within 0..count-1 by the bounds checks in
     * onTouch.
     */
    private int position;
    private int[] order;
    private String strFile;
    private String language;
    private String category;
    /**
     * URL of the most recently requested image. Swipe downloads compare their own URL with it and
     * drop results that a newer swipe has replaced.
     */
    private String now_url;
    /**
     * Kept open for the sort button's insert and delete and for the per-file count in
     * SetBackgroundButton.
     */
    private SQLiteDatabase mDb_sort;
    /**
     * Stays open for the fragment's lifetime, and each swipe moves it to order[position] to read
     * the row.
     */
    private Cursor cur_main;
    private Bitmap currentBitmap;
    /**
     * Request code passed to requestPermissions when asking for storage write access.
     */
    private static final int NUMBER_OF_REQUEST = 45123;
    private  Animation slideLeftAnimation;
    private Animation slideRightAnimation;

    /**
     * Value of the sort column for the row now shown.
     */
    private int sort;
    private int matchCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.images_fragment_other, container, false);


        iv = root.findViewById(R.id.imageView_other);
        ImageButton btn_send = root.findViewById(R.id.imageButton_send_other);
        ImageButton btn_save = root.findViewById(R.id.imageButton_save_other);
        btn_sort = root.findViewById(R.id.imageButton_btn_sort_other);

        progBar = root.findViewById(R.id.progressBar_other);

        // mDb stays local and only produces cur_main. Both helpers use the same database name
        // "db_bd_sort".
        DataBaseHelper myDbHelper = new DataBaseHelper(getActivity(), "db_bd_sort");
        SQLiteDatabase mDb = myDbHelper.getWritableDatabase();

        DataBaseHelper myDbHelper_sort = new DataBaseHelper(getActivity(), "db_bd_sort");
        mDb_sort = myDbHelper_sort.getWritableDatabase();

        slideLeftAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left);
        slideRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right);
        position = 0;

        try {
            cur_main = mDb.rawQuery("SELECT * FROM mtable", null);
            cur_main.moveToFirst();
            count = cur_main.getCount();
            // order maps display position to cursor row, so position walks order and never the
            // cursor directly.
            order = new int[count];

            for (int i = 0; i<count; i++)
                order[i] = i;

            // shuffle the display order of the favorites
            Random r = new Random();
            // Each slot is swapped with a randomly chosen slot, so order remains a permutation of
            // 0..count-1.
            for (int i = 0; i<count; i++)
            {
                // Example with count 3: order starts as [0,1,2]; if i=0 draws index 2, the swap
                // gives [2,1,0].
                int index = r.nextInt(count);
                int temp = order[i];
                order[i] = order[index];
                order[index] = temp;
            }

            // With an empty table order has length 0 and order[0] throws. The catch below then
            // shows no_favorites, and no touch or click listeners are attached.
            cur_main.moveToPosition(order[position]);
            strFile = cur_main.getString(cur_main.getColumnIndex("file"));
            language = cur_main.getString(cur_main.getColumnIndex("language"));
            category = cur_main.getString(cur_main.getColumnIndex("category"));
            // The URL path is language/category/file taken from the current row under a fixed
            // base, so any of the three being null puts the text "null" into the path.
            now_url = "http://images.example/newfiestaimages/" + language + "/" + category + "/" + strFile;
            sort = cur_main.getInt(cur_main.getColumnIndex("sort"));

            // The network read and decode run off the main thread, and iv.post hands the bitmap
            // back to the UI thread, which alone may touch the views.
            new Thread()
            {
                public void run() {
                    try {

                        InputStream ist = new URL(now_url).openStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(ist);
                        ist.close();

                        iv.post(() -> {
                            // Sets matchCount and the sort icon for strFile once the first image
                            // is ready.
                            SetBackgroundButton(sort);
                            iv.setVisibility(View.VISIBLE);
                            iv.setImageBitmap(bitmap);
                            progBar.setVisibility(View.INVISIBLE);
                            // currentBitmap only changes after a successful decode. Share and save
                            // always use the last image shown.
                            currentBitmap = bitmap;
                        });
                    }
                    catch (Exception ex)
                    {
                        // On a failed download nothing is posted: the progress bar stays visible
                        // and currentBitmap keeps its earlier value, which may still be null.
                        ex.printStackTrace();
                    }
                }
            }.start();

            // Listeners are attached only after the first row was read without error.
            iv.setOnTouchListener(this);

            btn_send.setOnClickListener(this);
            btn_save.setOnClickListener(this);
            btn_sort.setOnClickListener(this);
        }
        catch (Exception e){
            // Any exception in the try block leads here, whether from the query, from an empty
            // table or from reading a column.
            progBar.setVisibility(View.INVISIBLE);
            Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                    R.string.no_favorites, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();
        }

        return root;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getX is relative to the touched view, which is enough to compare the down and up points.
        final float x = event.getX();
        int actionEvent = event.getAction();
        switch (actionEvent)
        {
            case MotionEvent.ACTION_DOWN:
            {
                x_down = x;
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // The checks keep position within 0..count-1, so order[position] stays in
                // range.
                if (x > x_down && position>0)
                {
                    position--;
                    // The image stays hidden with the progress bar shown until the new bitmap is
                    // posted.
                    progBar.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.INVISIBLE);

                    cur_main.moveToPosition(order[position]);
                    strFile = cur_main.getString(cur_main.getColumnIndex("file"));
                    language = cur_main.getString(cur_main.getColumnIndex("language"));
                    category = cur_main.getString(cur_main.getColumnIndex("category"));
                    final String q_left = "http://images.example/newfiestaimages/" + language + "/" + category + "/" + strFile;
                    sort = cur_main.getInt(cur_main.getColumnIndex("sort"));

                    // now_url is set before the thread starts, so a download started by an earlier
                    // swipe sees a different URL when it posts and returns without drawing.
                    now_url = q_left;


                    new Thread()
                    {
                        public void run() {
                            try
                            {

                                InputStream ist = new URL(q_left).openStream();
                                final Bitmap bitmap = BitmapFactory.decodeStream(ist);
                                ist.close();
                                iv.post(() -> {
                                    // Example: quick swipes to positions 3 and then 4 leave
                                    // now_url as 4's URL, so a late result for 3 is thrown away
                                    // here.
                                    if (!q_left.equals(now_url)) return;
                                    SetBackgroundButton(sort);
                                    iv.setVisibility(View.VISIBLE);
                                    iv.startAnimation(slideRightAnimation);
                                    iv.setImageBitmap(bitmap);
                                    progBar.setVisibility(View.INVISIBLE);
                                    currentBitmap = bitmap;
                                });
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }


                        }
                    }.start();
                }
                // A swipe to the left advances. When x equals x_down neither branch runs, and at
                // most one of the two branches can match.
                if (x < x_down && position< count-1)
                {
                    iv.setVisibility(View.INVISIBLE);
                    progBar.setVisibility(View.VISIBLE);
                    position++;

                    // order[position] turns the display step into the cursor row. For example,
                    // order [2,0,1] with position 1 reads row 0.
                    cur_main.moveToPosition(order[position]);
                    strFile = cur_main.getString(cur_main.getColumnIndex("file"));
                    language = cur_main.getString(cur_main.getColumnIndex("language"));
                    category = cur_main.getString(cur_main.getColumnIndex("category"));
                    final String q_right = "http://images.example/newfiestaimages/" + language + "/" + category + "/" + strFile;
                    sort = cur_main.getInt(cur_main.getColumnIndex("sort"));
                    now_url = q_right;



                    new Thread() {
                        public void run() {
                            try {
                                InputStream ist = new URL(q_right).openStream();
                                final Bitmap bitmap = BitmapFactory.decodeStream(ist);
                                ist.close();
                                iv.post(() -> {
                                    if (!q_right.equals(now_url)) return;
                                    SetBackgroundButton(sort);
                                    iv.setVisibility(View.VISIBLE);
                                    // Advancing slides the new image with slideLeftAnimation,
                                    // while going back uses slideRightAnimation.
                                    iv.startAnimation(slideLeftAnimation);
                                    iv.setImageBitmap(bitmap);
                                    currentBitmap = bitmap;
                                    progBar.setVisibility(View.INVISIBLE);
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }.start();
                }
                break;
            }
        }
        // Returning true consumes ACTION_DOWN, which the view needs in order to receive the later
        // ACTION_UP for the same gesture.
        return true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.imageButton_send_other:
            {
                // The name is the current time in milliseconds, so repeated sends write new files
                // instead of overwriting.
                String name_file = "img" + Long.toString(new Date().getTime()) + ".png";
                // The file goes under the app's own data directory, in the files folder that the
                // FileProvider is expected to expose.
                File filesDir = new File(getActivity().getApplicationInfo().dataDir + "/files/");
                if (!filesDir.exists()) {
                    filesDir.mkdirs();
                }
                File imageFile = new File(filesDir, name_file);


                try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                    // If no image has loaded yet, currentBitmap is null, compress throws, and the
                    // catch shows the error toast and leaves this case.
                    currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                }catch (Exception e){
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                            getResources().getString(R.string.error), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                    break;
                }

                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    try{
                        Intent intent_new = new Intent(Intent.ACTION_SEND);
                        Uri photoURI = FileProvider.getUriForFile(getActivity(), "ru.velveria.fiesta_images.fileprovider", imageFile);
                        // Putting the URI in ClipData as well as EXTRA_STREAM lets the read/write
                        // grant flags apply to the app that receives it.
                        ClipData clip = ClipData.newRawUri("", photoURI);
                        intent_new.setClipData(clip);
                        intent_new.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent_new.setType("image/*");
                        intent_new.putExtra(Intent.EXTRA_STREAM, photoURI);
                        startActivity(Intent.createChooser(intent_new, "sending file..."));

                    } catch (ActivityNotFoundException exception){
                        Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                                getResources().getString(R.string.error), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);

                        toast.show();
                    }
                }
                else{
                    File sdCard = Environment.getExternalStorageDirectory();
                    File imageDir = new File (sdCard.getAbsolutePath() + "/pictures/");
                    if(!imageDir.exists()){
                        imageDir.mkdirs();
                    }
                    File imageFile_old = new File(imageDir, name_file);

                    try {
                        FileOutputStream fos = new FileOutputStream(imageFile_old);
                        currentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Intent intent_new = new Intent(Intent.ACTION_SEND);

                    intent_new.setType("image/*");
                    intent_new.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + sdCard.getAbsolutePath() + "/pictures/" + name_file));
                    startActivity(Intent.createChooser(intent_new, "Отправка файла..."));

                }

                break;
            }
            case R.id.imageButton_save_other:
            {
                // From Android 6 writing external storage needs a runtime grant, so saving happens
                // on this tap only if the permission is already held.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED){
                        // When a rationale is due, only the save_cards_no toast appears and no
                        // request is made. In the other case the request is sent, and neither path
                        // saves on this tap.
                        if (ActivityCompat.shouldShowRequestPermissionRationale
                                (getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)){

                            Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                                    R.string.save_cards_no, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);

                            toast.show();

                        }
                        else {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    NUMBER_OF_REQUEST);
                        }
                    }else {
                        SaveImage();
                    }
                }
                else {
                    SaveImage();
                }

                break;
            }
            case R.id.imageButton_btn_sort_other:
            {
                // matchCount holds the number of mtable rows for the current file, as counted in
                // SetBackgroundButton. Greater than zero means the image is a favorite, so the tap
                // removes it; otherwise the tap adds it.
                if(matchCount>0)
                {
                    // Every row with this file name is removed. cur_main, order and count are not
                    // rebuilt, so browsing continues over the rows read at creation.
                    mDb_sort.delete("mtable", "file = ?", new String[]{String.valueOf(strFile)});
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                            R.string.del_cards, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                    // Counting again right after the change flips the button icon and matchCount
                    // for the next tap.
                    SetBackgroundButton(sort);
                }
                else
                {
                    // The new row gets language, category and file from the image now shown, the
                    // same three columns that build its URL.
                    ContentValues newValues = new ContentValues();
                    newValues.put("language", language);
                    newValues.put("category", category);
                    newValues.put("file", strFile);

                    mDb_sort.insert("mtable", null, newValues);
                    Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                            R.string.add_cards, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);

                    toast.show();
                    SetBackgroundButton(sort);
                }
                break;
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

    }

    void SaveImage(){
        // Writes a JPEG at quality 100 under the images folder on external storage, then adds a
        // separate copy to the media store.
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File (sdCard.getAbsolutePath() + "/images/");
        dir.mkdirs();
        // The fixed name makes each save overwrite the previous file in that folder.
        File file = new File(dir, "your.jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            // insertImage returns the new entry's URI as a string, or null on failure. The toast
            // reports success or the error text from that result.
            String saved = MediaStore.Images.Media.insertImage(
                    getActivity().getContentResolver(),
                    currentBitmap,
                    "your.jpg",
                    "your.jpg");

            Toast toast = Toast.makeText(getActivity().getApplicationContext(),
                    saved != null ? "Сохранено в галерее" : getResources().getString(R.string.error), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);

            toast.show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets matchCount from the row count for strFile and picks the delete icon when the file is
     * already in mtable, otherwise the add icon.
     */
    void SetBackgroundButton(int st_mark) {

        String myQuery = "SELECT * FROM mtable WHERE file = ?";
        // Only the number of matches is used, so the cursor is closed right after counting.
        Cursor cursor = mDb_sort.rawQuery(myQuery, new String[]{String.valueOf(strFile)});
        matchCount = cursor.getCount();
        cursor.close();

        if (matchCount > 0)
            btn_sort.setBackground(getResources().getDrawable(R.drawable.del_image));
        else
            btn_sort.setBackground(getResources().getDrawable(R.drawable.add_image));
    }

}
