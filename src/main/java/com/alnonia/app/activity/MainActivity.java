/*
 * Builds the start screen: all three tab fragments are added to one container in a single
 * transaction, and showTab then hides every fragment but the selected one. The tab listener passes
 * each selected tab's position straight to showTab, so the tab order in the layout must match the
 * order of tabFragments.
 */
package com.alnonia.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.alnonia.app.R;

/**
 * The app's start: wallpapers, avatars and info as three tabs over one container.
 */
public class MainActivity extends AppCompatActivity {

    private Fragment[] tabFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each fragment is added once and then only shown or hidden: adding one again would rerun
        // onActivityCreated and append its lists a second time.
        tabFragments = new Fragment[]{WallPaperAlbumActivity.getInstance(),
                AvatarSortActivity.getInstance(), InfoFragment.getInstance()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : tabFragments) {
            transaction.add(R.id.container, fragment);
        }
        transaction.commit();
        // Shows the first fragment directly, since after the add transaction all three would
        // otherwise stay visible in the container at once.
        showTab(0);

        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * index is a tab position. Every fragment except the one at index is hidden and that one is
     * shown, all in one transaction; an index outside 0..2 hides all three.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabFragments.length; i++) {
            if (i == index) {
                transaction.show(tabFragments[i]);
            } else {
                transaction.hide(tabFragments[i]);
            }
        }
        transaction.commit();
    }
}
