/*
 * Supplies the six pages of a fragment pager and creates a new news fragment for each position
 * from 0 to 5, in a fixed order: Latest, JKBose, JKSSB, Education, Jobs and Results.
 */
package in.zenlanor.jkfast.adapter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import in.zenlanor.jkfast.fragments.Education;
import in.zenlanor.jkfast.fragments.JKBose;
import in.zenlanor.jkfast.fragments.JKSSB;
import in.zenlanor.jkfast.fragments.Jobs;
import in.zenlanor.jkfast.fragments.Latest;
import in.zenlanor.jkfast.fragments.Results;

public class FragmentAdapter extends FragmentPagerAdapter {
    Context context;

    /**
     * The behavior flag goes straight to FragmentPagerAdapter, which uses it to set the lifecycle
     * state of off-screen pages.
     */
    public FragmentAdapter(@NonNull FragmentManager fm, int behavior,Context c) {
        super(fm, behavior);
        context = c;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // A position outside 0 to 5 matches no case and returns null, so getCount must stay equal
        // to the number of cases.
        switch (position) {
            case 0:
                fragment = new Latest();
                break;
            case 1:
                fragment = new JKBose();
                break;
            case 2:
                fragment = new JKSSB();
                break;
            case 3:
                fragment = new Education();
                break;
            case 4:
                fragment = new Jobs();
                break;
            case 5:
                fragment = new Results();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        //Total number of fragments shown in the pager.
        return 6;
    }


}
