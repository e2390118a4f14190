/*
 * Builds the home screen: a toolbar, a ViewPager fed by FragmentAdapter and a TabLayout bound to
 * it, whose labels come from the tabs string array by position.
 */
package in.zenlanor.jkfast;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.zenlanor.jkfast.adapter.FragmentAdapter;

/**
 * The launcher: the six news tabs of FragmentAdapter under the toolbar.
 */
public class HomePage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Kashmir Student Alerts");
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewPager);
        // With this behaviour only the shown tab's fragment is resumed; the other live fragments
        // are held at started.
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, this));
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // FragmentAdapter gives no page titles; the tab titles follow its order.
        String[] titles = getResources().getStringArray(R.array.tabs);
        // Labels go on after setupWithViewPager, which creates the tabs; array entry i labels page
        // i.
        for (int i = 0; i < titles.length; i++) {
            tabLayout.getTabAt(i).setText(titles[i]);
        }
    }
}
