/*
 * Runs a full-screen, two-page introduction: a ViewPager fed by SetupPagerAdapter shows
 * SetupFirstFragment, then SetupSecondFragment, with a circle indicator and an accordion
 * transition. Two buttons drive the pager. On page 0, Back acts as Skip and closes the activity;
 * on page 1, Next acts as Done and closes it. The click handlers and the adapter's startUpdate all
 * call manageControlButtons, so labels and colours follow the page whether it changed by click or
 * by swipe. The adapter stores the fragments it creates in fields so the Next handler can replay
 * the second page's animation.
 */
package com.zaltevel.permissionswatchdog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.ToxicBakery.viewpager.transforms.AccordionTransformer;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class SetupActivity extends FragmentActivity {

    private static final String TAG = "SetupActivity";
    private Handler handler = new Handler();
    ViewPager vpIntroContainer;
    PageIndicator mIndicator;
    FragmentPagerAdapter adapterViewPager;

    /**
     * Set by the adapter's getItem when it creates each page and null until then, which is why the
     * Next handler checks before use.
     */
    SetupFirstFragment      setupFirstFragment;
    SetupSecondFragment     setupSecondFragment;

    private Context mContext = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show the activity fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.setup_activity);

        vpIntroContainer = (ViewPager) findViewById(R.id.vpIntroContainer);

        adapterViewPager = new SetupPagerAdapter(getSupportFragmentManager());
        // Once the pager lays out, the adapter's startUpdate fires and styles the buttons for page
        // 0.
        vpIntroContainer.setAdapter(adapterViewPager);

        vpIntroContainer.setPageTransformer(true, new AccordionTransformer());

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The pager must already have its adapter here, since the indicator reads the page count
        // from it.
        mIndicator.setViewPager(vpIntroContainer);

        Typeface DosisRegular = Typeface.createFromAsset(mContext.getAssets(), Constants.DosisRegular);

        Button backButton = (Button)findViewById(R.id.back);
        backButton.setTypeface(DosisRegular);
        // Both listeners are field initializers, so they already exist when onCreate attaches
        // them.
        backButton.setOnClickListener(processBackClick);

        Button nextButton = (Button)findViewById(R.id.next);
        nextButton.setTypeface(DosisRegular);
        nextButton.setOnClickListener(processNextClick);
    }

    private class SetupPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem, both click handlers and manageControlButtons each handle only positions 0 and
         * 1, so changing this count means extending all of them.
         */
        private int NUM_ITEMS = 2;

        public SetupPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            return NUM_ITEMS;
        }

        // Returns the fragment to display for that page
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position, so fragments restored after the activity is recreated skip this method
            // and the two fields stay null.
            switch (position) {
                case 0: // Fragment # 0 - This will show SetupFirstFragment
                    setupFirstFragment = SetupFirstFragment.newInstance(0, "Page # 1");
                    return setupFirstFragment;
                case 1: // Fragment # 1 - This will show SetupSecondFragment
                    setupSecondFragment = SetupSecondFragment.newInstance(0, "Page # 1");
                    return setupSecondFragment;

                default:
                    return null;
            }
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

        // Called when the pager starts updating its pages.
        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
            // The pager calls this each time it repopulates, including after a swipe, so reading
            // the current item keeps the buttons matched to swipes the click handlers never see.
            int iCurrentPage = vpIntroContainer.getCurrentItem();
            manageControlButtons(iCurrentPage);
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    View.OnClickListener processBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iCurrentPage = vpIntroContainer.getCurrentItem();

            // On page 0 the button reads Skip and closes the intro; on page 1 it scrolls back one
            // page.
            switch (iCurrentPage) {
                case 0:     // finish activity
                    finish();
                    break;
                case 1:     // back to page 1
                    vpIntroContainer.setCurrentItem(iCurrentPage - 1, true);
                    // Styles the buttons for page 0 right away rather than waiting for the pager's
                    // next startUpdate.
                    manageControlButtons(iCurrentPage - 1);
                    break;

            }
        }
    };

    View.OnClickListener processNextClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int iCurrentPage = vpIntroContainer.getCurrentItem();

            Log.i(TAG, "getCurrentItem" + iCurrentPage);

            // From page 0 Next scrolls to page 1; from page 1 it acts as Done.
            switch (iCurrentPage) {
                case 0:
                    vpIntroContainer.setCurrentItem(iCurrentPage + 1, true);
                    manageControlButtons(iCurrentPage + 1);

                    // With the pager's default of one off-screen page, page 1 is usually built
                    // alongside page 0 and has already animated once, so this call replays the
                    // animation as the user arrives.
                    if (setupSecondFragment != null) {
                        setupSecondFragment.animateNow();
                        Log.i(TAG, "animateNow!");
                    } else {
                        Log.i(TAG, "fragment null!");
                    }

                    break;
                case 1:
                    finish();
                    break;

                default:
                    break;
            }
        }
    };




    // activate control buttons when moving through viewpager
    private void manageControlButtons(int iCurrentPage) {

        // The buttons are looked up on every call, and any position other than 0 or 1 leaves them
        // unchanged.
        Button backButton = (Button)findViewById(R.id.back);
        Button nextButton = (Button)findViewById(R.id.next);

        switch (iCurrentPage) {
            case 0:
                // back button becomes "Skip"
                backButton.setText(getString (R.string.intro_skip));
                backButton.setTextColor(getResources().getColor(R.color.colorAccent));
                backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border_secondary));
                // Next button becomes "Next"
                nextButton.setText(getString (R.string.intro_next));
                nextButton.setTextColor(getResources().getColor(android.R.color.white));
                nextButton.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                break;
            case 1:
                // back button always "Back"
                backButton.setText(getString (R.string.intro_back));
                backButton.setTextColor(getResources().getColor(android.R.color.white));
                backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_border_primary));
                // Next button becomes "Done"
                nextButton.setText(getString (R.string.intro_done));
                nextButton.setTextColor(getResources().getColor(R.color.colorAccent));
                nextButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                break;
        }
    }

    /**
     * Reads the default display's width in pixels on each call; SetupFirstFragment uses it as the
     * drop distance, for example 1080 on a 1080-pixel-wide screen.
     */
    public int getDisplayWidth() {
        DisplayMetrics display_metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display_metrics);
        return display_metrics.widthPixels;
    }
    
    

}
