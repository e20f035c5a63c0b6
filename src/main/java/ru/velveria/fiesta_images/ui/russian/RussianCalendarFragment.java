/*
 * Shows 22 image tiles in a grid, each paired by index with a category string. Tapping a tile
 * sends "russian" and that string to the nav_images destination. onCreateView records the screen
 * size before it builds any tile, because both the image height and addViewToGrid's cell size are
 * fractions of it.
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

public class RussianCalendarFragment extends Fragment {

    private int screenWidth;
    private int screenHeight;
    /**
     * Index i here must match index i in nameCategory, since the tap handler looks up its category
     * by the same position. Both arrays currently hold 22 entries.
     */
    private final int[] imageIds = {R.drawable.ru_ng, R.drawable.ru_rd, R.drawable.ru_f14, R.drawable.ru_f23, R.drawable.ru_maslen, R.drawable.ru_m8, R.drawable.ru_verb, R.drawable.ru_pasha, R.drawable.ru_voznesen, R.drawable.ru_may_1, R.drawable.ru_may_9, R.drawable.ru_deti, R.drawable.ru_june_12, R.drawable.ru_molodej, R.drawable.ru_troica, R.drawable.family_day, R.drawable.russia_hrist,R.drawable.friends_day,R.drawable.ru_september_1, R.drawable.ru_mother, R.drawable.ru_november_4, R.drawable.ru_desember_12 };
    private final String[] nameCategory = {"new_year", "marry_cristmas","14_february","23_february", "maslen", "8_marta", "verb", "pasha", "voznesen", "1_may", "9_may", "deti", "12_june", "molodej", "troica", "family_day", "russia_hrist", "friends_day", "1_september", "mother","4_november","12_desember"};

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.russian_calendar_fragment, container, false);
        GridLayout gridLayout = view.findViewById(R.id.gridMainLayoutRuCalendar);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // One tile per drawable. nameCategory is read only on tap, so a length mismatch shows up
        // only when a trailing tile is pressed.
        for (int i = 0; i < imageIds.length; i++){
            // With a null parent the inflated root has no layout params of its own, which is why
            // addViewToGrid creates them.
            View gridItem = View.inflate(getActivity(), R.layout.grid_item, null);
            ImageView imageView = gridItem.findViewById(R.id.gridItemImageView);
            // Image height is a fifth of the screen, e.g. 2400 / 5 = 480 px. Its cell is a
            // quarter, 600 px, so the image sits in a taller cell.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.height = screenHeight/5;
            imageView.setLayoutParams(params);
            imageView.setBackground(getActivity().getResources().getDrawable(imageIds[i]));
            // The lambda needs an effectively final value, so the current index is copied out of
            // the changing loop variable.
            final int index_click = i;
            imageView.setOnClickListener((v) -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("language", "russian");
                    bundle.putString("category", nameCategory[index_click]);
                    // Navigation goes through the activity's nav host, so the target id
                    // R.id.nav_images must exist in that host's graph.
                    NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                    navController.navigate(R.id.nav_images, bundle);
            });
            addViewToGrid(gridLayout, gridItem);
        }
        return view;
    }

    /**
     * Cells are screenWidth / 3 by screenHeight / 4, e.g. 720 x 1600 px gives 240 x 400 px.
     */
    private void addViewToGrid(GridLayout gridLayout, View gridItem) {
        GridLayout.LayoutParams parameter = new GridLayout.LayoutParams();
        parameter.width = screenWidth / 3;
        parameter.height = screenHeight / 4;
        gridLayout.addView(gridItem, parameter);
    }
}
