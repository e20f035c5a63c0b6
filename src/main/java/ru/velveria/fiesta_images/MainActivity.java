package ru.velveria.fiesta_images;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.navigation.Navigation;

/**
 * Hosts the navigation graph; the options menu opens the sections and the favorites.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    //menu item ids are the ids of their destinations in the navigation graph
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Navigation.findNavController(this, R.id.nav_host_fragment).navigate(item.getItemId());
        return true;
    }
}
