/*
 * Builds the top-level menu of four image buttons in a two-column grid. Each tile opens a separate
 * destination rather than passing arguments. onCreateView reads the display size, styles each
 * tile, then uses the loop index in a switch to pick the destination id. ChangeFragment attaches
 * the click handler and adds the tile to the grid through addViewToGrid.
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

public class RussianFragment extends Fragment {
    private int screenWidth;
    private int screenHeight;
    /**
     * Drawables appear in this order, and the switch below maps positions 0 to 3 to their
     * destinations. Reordering the array changes which picture opens which screen.
     */
    private final int[] imageIds = {R.drawable.button_1, R.drawable.button_4, R.drawable.button_2, R.drawable.button_3};

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_russian, container, false);
        GridLayout gridLayout = view.findViewById(R.id.gridMainLayoutRu);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // An index with no matching case gets no listener and is never added to the grid, because
        // only ChangeFragment calls addViewToGrid.
        for (int i = 0; i < imageIds.length; i++){
            View gridItem = View.inflate(getActivity(), R.layout.grid_item, null);
            ImageView imageView = gridItem.findViewById(R.id.gridItemImageView);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Tiles here are larger than in the sub-screens: a quarter of the height, e.g. 1920 /
            // 4 = 480 px.
            params.height = screenHeight/4;
            imageView.setLayoutParams(params);
            imageView.setBackground(getResources().getDrawable(imageIds[i]));
            // Case 0 opens the sobytya screen, 1 pojelanya, 2 calendar and 3 proffi, matching
            // button_1, button_4, button_2 and button_3 in that order.
            switch (i) {
                case 0:
                    ChangeFragment(imageView, gridLayout, gridItem, R.id.nav_russian_sobytya);
                    break;
                case 1:
                    ChangeFragment(imageView, gridLayout, gridItem, R.id.nav_russian_pojelanya);
                    break;
                case 2:
                    ChangeFragment(imageView, gridLayout, gridItem, R.id.nav_russian_calendar);
                    break;
                case 3:
                    ChangeFragment(imageView, gridLayout, gridItem, R.id.nav_russian_proffi);
                    break;
            }
        }
        return view;
    }

    /**
     * Two columns: each cell is half the width and a third of the height, e.g. 1080 x 1920 px
     * gives 540 x 640 px.
     */
    private void addViewToGrid(GridLayout gridLayout, View gridItem) {
        GridLayout.LayoutParams parameter = new GridLayout.LayoutParams();
        parameter.width = screenWidth / 2;
        parameter.height = screenHeight / 3;
        gridLayout.addView(gridItem, parameter);
    }

    /**
     * Wires the tap to navigate to id_click with no arguments, then appends the item, so the tiles
     * land in the grid in loop order.
     */
    private void ChangeFragment(ImageView imageView, GridLayout gridLayout, View gridItem, int id_click) {
        imageView.setOnClickListener((v) -> {
            NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
            navController.navigate(id_click);
        });
        addViewToGrid(gridLayout, gridItem);
    }
}
