/*
 * Presents nine image tiles in a grid; each tile opens nav_images with "russian" and the category
 * string at the same index. onCreateView measures the display first, then inflates, sizes and
 * wires each grid_item before adding it through addViewToGrid.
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

public class RussianSobytyaFragment extends Fragment {

    private int screenWidth;
    private int screenHeight;
        /**
         * Paired by position with nameCategory, nine entries each; adding a drawable needs a
         * matching name at the same index.
         */
        private final int[] imageIds = {R.drawable.ru_dr,R.drawable.ru_born, R.drawable.ru_marry,R.drawable.ru_imeniny, R.drawable.ru_novosel, R.drawable.ru_ubiley, R.drawable.ru_pozdravleniya,  R.drawable.ru_payauto, R.drawable.ru_vypusk};
        private final String[] nameCategory = {"birthday","born", "married","imeniny", "novosel", "ubiley", "pozdravleniya", "payauto", "vypusk"};

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_russian_sobytya, container, false);
        GridLayout gridLayout = view.findViewById(R.id.gridMainLayoutRuSobytia);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The tile count comes from imageIds alone; a shorter nameCategory would make a tap throw
        // rather than navigate.
        for (int i = 0; i < imageIds.length; i++){
            View gridItem = View.inflate(getActivity(), R.layout.grid_item, null);
            ImageView imageView = gridItem.findViewById(R.id.gridItemImageView);
            // A fifth of the screen height, e.g. 1920 / 5 = 384 px, inside a cell a quarter tall,
            // 480 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height = screenHeight/5;
            imageView.setLayoutParams(params);
            imageView.setBackground(getActivity().getResources().getDrawable(imageIds[i]));
            // The lambda cannot capture i itself, because i is reassigned on each pass, so its
            // current value is copied here.
            final int index_click = i;
            imageView.setOnClickListener((v) -> {
                Bundle bundle = new Bundle();
                bundle.putString("language", "russian");
                bundle.putString("category", nameCategory[index_click]);
                NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                navController.navigate(R.id.nav_images, bundle);
            });
            addViewToGrid(gridLayout, gridItem);
        }
        return view;
    }

    /**
     * Cells measure a third of the width by a quarter of the height, e.g. 1440 x 3040 px gives 480
     * x 760 px.
     */
    private void addViewToGrid(GridLayout gridLayout, View gridItem) {
        GridLayout.LayoutParams parameter = new GridLayout.LayoutParams();
        parameter.width = screenWidth / 3;
        parameter.height = screenHeight / 4;
        gridLayout.addView(gridItem, parameter);
    }
}
