/*
 * Builds a screen of tappable image tiles inside the layout's GridLayout, one tile per entry in
 * the two parallel arrays. onCreateView first stores the display size in the fields. For each
 * drawable it then inflates a grid_item, sizes and fills its image, attaches a tap handler, and
 * passes the item to addViewToGrid, which sizes the grid cell from the same fields. A tap opens
 * the nav_images destination with the language and the tile's category string.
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

public class RussiaProofFragment extends Fragment {
    /**
     * Display size in pixels. onCreateView sets these before its first call to addViewToGrid,
     * which reads them; until then they are 0.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * imageIds and nameCategory are parallel arrays. Entry i's drawable is shown and entry i's name
     * is sent on tap, so both arrays must keep the same length and order.
     */
    private final int[] imageIds = {R.drawable.ru_rvsn,R.drawable.ru_rvia,R.drawable.ru_avto_day,R.drawable.ru_mvd, R.drawable.ru_morpeh, R.drawable.ru_mchs,R.drawable.ru_medik,R.drawable.ru_gibdd,  R.drawable.ru_pogran, R.drawable.metal_day, R.drawable.ru_vmf,R.drawable.ru_vvs,R.drawable.ru_vdv, R.drawable.shahter_day,   R.drawable.shop_pay_day, R.drawable.railway_day, R.drawable.stroitel_day, R.drawable.ru_teacher, R.drawable.ru_tank  };
    private final String[] nameCategory = {"rvsn", "rvia","avto_day","mvd", "mor_peh", "mchs", "medik", "gibdd", "pogran","metal_day", "vmf","vvs","vdv", "shahter_day", "pay_shop_day", "railway_day", "stroitel_day", "teacher","tank"};

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.russia_proffi_fragment, container, false);
        GridLayout gridLayout = view.findViewById(R.id.gridMainLayoutRuProffi);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // The loop is bounded by imageIds alone, so if nameCategory were shorter, tapping one of
        // the trailing tiles would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < imageIds.length; i++){
            // Inflated with no parent, so the item's root gets no layout params from its XML;
            // addViewToGrid supplies GridLayout params for it instead.
            View gridItem = View.inflate(getActivity(), R.layout.grid_item, null);
            ImageView imageView = gridItem.findViewById(R.id.gridItemImageView);
            // The cast holds only while the image's parent in grid_item is a LinearLayout.
            // Example: a 1920 px tall display gives the image 1920 / 5 = 384 px.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height = screenHeight/5;
            imageView.setLayoutParams(params);
            imageView.setBackground(getActivity().getResources().getDrawable(imageIds[i]));
            // A copy of i is needed because the anonymous listener can capture only effectively
            // final locals, and i changes on each pass.
            final int index_click = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", "russian");
                    bundle.putString("category", nameCategory[index_click]);
                    // The controller is looked up through the activity's nav_host_fragment view,
                    // not through this fragment's own view.
                    NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                    navController.navigate(R.id.nav_images, bundle);
                }
            });
            addViewToGrid(gridLayout, gridItem);
        }
        return view;
    }

    /**
     * Gives the item one cell a third of the screen wide and a quarter of it high. On a 1080 x
     * 1920 display that is 360 x 480 px; integer division drops any remainder.
     */
    private void addViewToGrid(GridLayout gridLayout, View gridItem) {
        GridLayout.LayoutParams parameter = new GridLayout.LayoutParams();
        parameter.width = screenWidth / 3;
        parameter.height = screenHeight / 4;
        gridLayout.addView(gridItem, parameter);
    }
}
