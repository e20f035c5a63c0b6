/*
 * Builds a grid of greeting-category pictures and routes a tap to the images screen. onCreateView
 * stores the display size in the screen fields and sizes each inflated grid_item picture from it.
 * It attaches a click handler that passes the fixed language "dutch" and the tapped category key,
 * then hands the item to addViewToGrid, which reads the same fields to size the cell. The device
 * locale picks the destination: Russian goes to nav_images, anything else to nav_images_other.
 */
package ru.velveria.fiesta_images.ui.dutch;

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

/**
 * Grid of greeting categories. imageIds and nameCategory are parallel arrays: image i opens
 * category i, so both must keep the same length and order.
 */
public class DutchFragment extends Fragment {
    //создаём массив для хранения картинок
    private final int[] imageIds = {
            R.drawable.de_birthday,
            R.drawable.de_baby,
            R.drawable.de_merried,
            R.drawable.de_newyear,
            R.drawable.de_cristmas,
            R.drawable.de_morning,
            R.drawable.de_goodnight,
            R.drawable.de_sorry,
            R.drawable.de_missyou,
            R.drawable.de_love,
            R.drawable.de_kiss,
            R.drawable.de_holiday,
            R.drawable.de_hi,
            R.drawable.en_heart,
            R.drawable.de_goodluck,
            R.drawable.de_goodbay,
            R.drawable.de_danke,
            R.drawable.en_present,
    };
    /**
     * Category keys passed as "category" to the images screen, in the same order as imageIds.
     */
    private final String[] nameCategory = {
            "birthday",
            "born",
            "married",
            "new_year",
            "mary_cristmas",
            "good_morning",
            "good_evening",
            "sorry",
            "miss_you",
            "love_you",
            "kiss",
            "holidays",
            "hi",
            "heart",
            "good_luck",
            "good_bay",
            "thanks",
            "present",
    };
    /**
     * Display size in pixels, filled in onCreateView before any item is added, because
     * addViewToGrid divides these values.
     */
    private int screenWidth;
    private int screenHeight;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_dutch, container, false);

        GridLayout gridMainLayout = root.findViewById(R.id.gridMainLayoutDe);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        //Цикл, обрабатывающий массив с картинками, заполняет нашу сетку
        for (int i = 0; i < imageIds.length; i++) {
            // Each item is inflated without a parent, so its grid layout params come only from
            // addViewToGrid.
            View v = View.inflate(getActivity(), R.layout.grid_item, null);
            ImageView iv = v.findViewById(R.id.gridItemImageView);
            // Установим высоту
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                    iv.getLayoutParams();
            // The picture is one sixth of the screen height, smaller than the one-fifth cell it
            // sits in; on a 1920 px tall screen that gives a 320 px picture in a 384 px cell.
            params.height = screenHeight / 6;
            iv.setLayoutParams(params);
            // Установим изображение
            iv.setBackground(getResources().getDrawable(imageIds[i]));
            // Установим прослушиватель onClick
            final int index_click = i;
            iv.setOnClickListener(v1 ->{
                String lang;
                try {
                    lang = Locale.getDefault().getLanguage();
                } catch (Exception e) {
                    // Falling back to "en" sends the user to nav_images_other.
                    lang = "en";
                }
                Bundle bundle = new Bundle();
                bundle.putString("language","dutch");
                bundle.putString("category", nameCategory[index_click]);
                NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                if(lang.equals("ru")) {
                    navController.navigate(R.id.nav_images, bundle);
                } else {
                    navController.navigate(R.id.nav_images_other, bundle);
                }
            });
            addViewToGrid(gridMainLayout, v);
        }
        return root;
    }
    /**
     * Each cell takes a third of the screen width and a fifth of its height; a 1080x1920 display
     * gives 360x384 px cells.
     */
    private void addViewToGrid(GridLayout g, View v) {
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.width = screenWidth / 3;
        param.height = screenHeight / 5;
        g.addView(v, param);
    }
}
