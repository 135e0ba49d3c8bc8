/*
 * Feeds a view pager with one Page for each page number listed for a group and profile, taking the
 * tablet or phone list from FichierAPF2. Up to 16 pages are created in advance. getItem returns a
 * prepared page, or creates one for a position that has none, and getCount follows the size of the
 * list.
 */
package app.melroro.com.varuna4.classicMode;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.melroro.com.varuna4.data.FichierAPF2;

import java.util.ArrayList;

public class PageAdapter extends FragmentStatePagerAdapter {
    private int numGrp;
    private boolean isTablette;
    private Page tabPage[];
    private ArrayList<Integer> list;
    private int indiceProfil;

    public PageAdapter(final FragmentManager fm, final int numgr, final boolean isTablette, int indiceProfil ) {
        // Only the visible page reaches the resumed state, so Page.onResume, and with it
        // updateFond, runs when a page becomes current.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numGrp = numgr;
        this.isTablette = isTablette;
        this.indiceProfil = indiceProfil;
        FichierAPF2 apf = FichierAPF2.getInstance();
        if (isTablette) {
            list = apf.getListePageTab(numGrp,indiceProfil);
        } else {
            list = apf.getListePagePhone(numGrp,indiceProfil);
        }

        tabPage = new Page[16];
        // When the list has fewer than 16 entries, list.get throws for the remaining slots; the
        // exception is caught and those slots are left null.
        for ( int i = 0; i < 16; ++i ) {
            try {
                tabPage[i] = Page.create(list.get(i),this.indiceProfil);
            } catch (Exception e){
                tabPage[i]=null;
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        Page  page = tabPage[position];
        if ( page != null ) {
            return page;
        } else {
            // A null slot gets a new page for the same list entry on demand; the new page is not
            // stored in tabPage.
            return Page.create(list.get(position), indiceProfil);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }


}
