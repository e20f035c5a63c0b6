/*
 * Builds a grid with one tappable image cell for each drawable in imageIds, and a tap opens an
 * image screen for the matching category. The loop index i selects both the drawable to show and
 * the category string from nameCategory to pass on, so the two arrays are read as a pair.
 * onCreateView reads the screen size once into screenWidth and screenHeight, and both the image
 * height and addViewToGrid's cell size come from those fields. The navigation target depends on
 * the device language: "ru" leads to nav_images and any other language leads to nav_images_other.
 */
package ru.velveria.fiesta_images.ui.english;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import java.util.Locale;

import ru.velveria.fiesta_images.R;

public class EnglishFragment extends Fragment {

    /**
     * Parallel to nameCategory: both arrays hold 18 entries and index i of one pairs with index i
     * of the other. The loop runs to imageIds.length, so an extra drawable without a matching name
     * would throw on tap.
     */
    private final int[] imageIds = {R.drawable.en_birthday, R.drawable.en_merried, R.drawable.en_baby,
            R.drawable.en_newyear, R.drawable.en_cristmas, R.drawable.en_thank_you, R.drawable.en_sorry,
            R.drawable.en_hi, R.drawable.en_good_night, R.drawable.en_morning, R.drawable.en_miss_you,
            R.drawable.en_love, R.drawable.en_kiss, R.drawable.en_holidays, R.drawable.en_heart,
            R.drawable.en_good_luck, R.drawable.en_good_bye, R.drawable.en_present
    };

    private final String[] nameCategory = {"birthday", "married","born", "new_year", "mary_cristmas",
            "thanks", "sorry", "hi", "good_evening", "good_morning", "miss_you", "love_you", "kiss",
            "holidays", "heart", "good_luck", "good_bay", "present"};

    /**
     * Set in onCreateView before any cell is built, because addViewToGrid reads them when sizing
     * cells.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_english, container, false);
        GridLayout gridLayout = root.findViewById(R.id.gridMainLayoutEn);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        for (int i = 0; i < imageIds.length; i++) {

            View item = View.inflate(getActivity(), R.layout.grid_item, null);

            ImageView itemImage = item.findViewById(R.id.gridItemImageView);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemImage.getLayoutParams();
            // The image is a sixth of the screen height inside a cell a fifth tall. For example,
            // 1920 px gives an image 320 px high in a cell 384 px high.
            layoutParams.height = screenHeight / 6;
            itemImage.setLayoutParams(layoutParams);

            itemImage.setBackground(getActivity().getResources().getDrawable(imageIds[i]));
           // The anonymous listener needs an effectively final copy of the loop index so that each
           // cell keeps its own category.
           final int finalI = i;
            itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "en" is kept as the fallback if reading the default locale throws. It only
                    // matters that the fallback is not "ru".
                    String lang = "en";
                    try {
                        lang = Locale.getDefault().getLanguage();
                    } catch (Exception e) {}
                    Bundle args = new Bundle();
                    // "english" is sent as the language argument for every cell in this grid,
                    // whatever the device locale is.
                    args.putString("language", "english");
                    args.putString("category", nameCategory[finalI]);
                    NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                    if ("ru".equals(lang)){
                        navController.navigate(R.id.nav_images, args);
                    }
                    else
                    navController.navigate(R.id.nav_images_other, args);
                }
            });


            addViewToGrid(gridLayout, item);
        }

        return root;
    }

    private void addViewToGrid(GridLayout gridLayout, View view) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        // Integer division sets each cell to a third of the screen width and a fifth of the
        // height. For example, 1080x1920 gives 360x384 px cells.
        layoutParams.width = screenWidth / 3;
        layoutParams.height = screenHeight / 5;
        gridLayout.addView(view, layoutParams);
    }
}
