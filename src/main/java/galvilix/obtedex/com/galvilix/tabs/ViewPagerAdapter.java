package galvilix.obtedex.com.galvilix.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Off-screen tab fragments are destroyed with their state saved, and recreated through getItem.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {




	// Build a Constructor and assign the passed Values to appropriate values in the class
	public ViewPagerAdapter(FragmentManager fm,CharSequence[] mTitles, int mNumbOfTabs) {
		super(fm);
        this.Titles=mTitles;
		this.NumbOfTabs=mNumbOfTabs;
	}



    int NumbOfTabs;
    CharSequence Titles[]; // This will Store the Titles of the Tabs which are Going to be passed when ViewPagerAdapter is created

	// This method return the fragment for the every position in the View Pager
	@Override
	public Fragment getItem(int position)
    {

        Fragment fragment = null;

        // Position 0 gets tab1 and every other position gets tab2.
        if(position==0)
        {
            fragment = new tab1();
        }

        else
        {
            fragment = new tab2();
        }

        return fragment;

    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position)
    {
        // Titles needs at least NumbOfTabs entries, or this throws.
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
