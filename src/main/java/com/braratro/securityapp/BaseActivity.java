/*
 * Hosts the main screen: a header bar, a navigation drawer and one fragment container in which
 * Home, Help or About is swapped. Drawer taps, the first start and Back all go through
 * showFragment, which replaces the container's content instead of stacking it. Because of that,
 * the fragment back stack stays empty and onBackPressed handles the return to Home by hand. The
 * public header fields are assigned in onCreate, so they are null until it has run.
 */
package com.braratro.securityapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braratro.securityapp.fragments.FragmentAbout;
import com.braratro.securityapp.fragments.FragmentHelp;
import com.braratro.securityapp.fragments.FragmentHome;

/**
 * Main screen. Its header views are public because the fragments set them up; the drawer lists
 * Home, Help and About, each shown in the one fragment container.
 */
public class BaseActivity extends AppCompatActivity {
    public ImageView mImageViewBack, mImageViewDrawer, mImageViewActionDots;
    public TextView mTextViewTitle, mTextViewHeaderSave;
    private DrawerLayout mDrawerLayout;
    private ListView mListViewDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        mImageViewBack = (ImageView) findViewById(R.id.activity_base_imageview_back);
        mImageViewDrawer = (ImageView) findViewById(R.id.activity_base_imageview_drawer);
        mImageViewActionDots = (ImageView) findViewById(R.id.activity_base_imageview_action_dots);
        mTextViewTitle = (TextView) findViewById(R.id.activity_base_textview_title);
        mTextViewHeaderSave = (TextView) findViewById(R.id.activity_base_textview_header_save);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.activity_base_drawer_layout);
        mListViewDrawer = (ListView) findViewById(R.id.activity_base_listview_drawer);

        mImageViewDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        mListViewDrawer.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.drawer_items)));
        mListViewDrawer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions follow the drawer_items array: Home, Help, About.
                if (position == 1) {
                    showFragment(new FragmentHelp());
                } else if (position == 2) {
                    showFragment(new FragmentAbout());
                } else {
                    // Any position other than 1 or 2, including 0, shows Home, so entries added to
                    // the array without a matching branch fall back to Home.
                    showFragment(new FragmentHome());
                }
                // The drawer closes after every choice, and a fresh fragment instance replaces the
                // current one even when the same item is picked again.
                mDrawerLayout.closeDrawers();
            }
        });

        // After a configuration change the fragment manager restores the current fragment itself,
        // so Home is added only on a first start; adding it again would replace a restored Help or
        // About.
        if (savedInstanceState == null) {
            showFragment(new FragmentHome());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace without addToBackStack removes the old fragment, so Back cannot reach it, and
        // commit schedules the change rather than running it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_base_fragment_container, fragment).commit();
    }

    /**
     * Back closes an open drawer, returns from Help or About to Home, and leaves from Home.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else if (!(getSupportFragmentManager().findFragmentById(R.id.activity_base_fragment_container) instanceof FragmentHome)) {
            showFragment(new FragmentHome());
        } else {
            super.onBackPressed();
        }
    }
}
