/*
 * Lays out 18 image tiles in a grid, each tied by position to a category string. Tapping a tile
 * opens nav_images with "russian" as the language and that category. The screen size, stored in
 * the fields, sets both the image height and each grid cell.
 */
package ru.velveria.fiesta_images.ui.russian;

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

import ru.velveria.fiesta_images.R;

public class RussianPojelanyaFragment extends Fragment {
    private int screenWidth;
    private int screenHeight;
    /**
     * Parallel to nameCategory: the drawable at position i is shown, and the name at position i is
     * sent when it is tapped. Both arrays have 18 entries.
     */
    private final int[] imageIds = {R.drawable.ru_morning,R.drawable.ru_good_day, R.drawable.ru_dobrogo_vechera,R.drawable.ru_night, R.drawable.ru_spasibo, R.drawable.ru_nastroenie, R.drawable.ru_holiday,  R.drawable.ru_good_week, R.drawable.ru_good_luck, R.drawable.ru_appet, R.drawable.ru_privet,  R.drawable.ru_otpusk, R.drawable.ru_not_ill, R.drawable.ru_grustnye, R.drawable.ru_kakdela, R.drawable.ru_loveyou,  R.drawable.ru_missyou, R.drawable.ru_sorry};
    private final String[] nameCategory = {"good_morning", "good_day","dobrogo_vechera", "good_night","spasibo","nastroenie","holiday","good_week","good_luck","good_appet","privet","otpusk","not_ill","grustnye","kakdela","loveyou","missyou", "sorry"};

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.russian_pojelanya_fragment, container, false);
        GridLayout gridLayout = view.findViewById(R.id.gridMainLayoutRuPojelanya);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The loop runs to imageIds.length, so nameCategory must be at least as long, or a tap on
        // a later tile fails with an index error.
        for (int i = 0; i < imageIds.length; i++){
            View gridItem = View.inflate(getActivity(), R.layout.grid_item, null);
            ImageView imageView = gridItem.findViewById(R.id.gridItemImageView);
            // The cast requires the image to sit directly inside a LinearLayout in grid_item.
            // Height becomes a fifth of the screen, e.g. 1920 / 5 = 384 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height = screenHeight/5;
            imageView.setLayoutParams(params);
            imageView.setBackground(getActivity().getResources().getDrawable(imageIds[i]));
            // Each listener keeps its own copy of the index, so every tile reports its own
            // category rather than the last one.
            final int index_click = i;
            imageView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putString("language", "russian");
                bundle.putString("category", nameCategory[index_click]);
                NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                navController.navigate(R.id.nav_images, bundle);
            });
            // Items are appended in array order, and GridLayout fills them into its cells in that
            // sequence.
            addViewToGrid(gridLayout, gridItem);
        }
        return view;
    }

    /**
     * The cell is a third of the width and a quarter of the height, e.g. 1080 x 2340 px gives 360
     * x 585 px after integer division.
     */
    private void addViewToGrid(GridLayout gridLayout, View gridItem) {
        GridLayout.LayoutParams parameter = new GridLayout.LayoutParams();
        parameter.width = screenWidth / 3;
        parameter.height = screenHeight / 4;
        gridLayout.addView(gridItem, parameter);
    }

}
