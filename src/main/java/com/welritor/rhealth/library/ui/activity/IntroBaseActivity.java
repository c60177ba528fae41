/*
 * Shows an intro screen with a banner of three images and, depending on login state, either a next
 * button or an immediate hand-off to the subclass. onCreate loads the user config, picks a tablet
 * or phone layout, builds one page per drawable and starts the banner; auto-play starts in the
 * first onResume that follows. A client that is not logged in gets a visible button with a
 * press-elevation animation, and its clicks lead to onNextPressed. Otherwise the button is hidden
 * and onTimerRun is called straight from onCreate.
 */
package com.welritor.rhealth.library.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.rhealth.library.LibApplication;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.config.UserConfig;
import com.welritor.rhealth.library.ui.components.DecentBanner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public abstract class IntroBaseActivity extends AppCompatActivity {

    public static String first = "first";
    public static String PROFILE = "profile";
    /**
     * Set at the end of onCreate and cleared by the first onResume, so auto-play starts once per
     * creation and not on every resume.
     */
    private boolean justCreated = false;
    private boolean startPressed = false;

    private DecentBanner viewPager;
    private int[] icons;

    protected View nextBtn;
    protected ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, which is why it precedes the
        // layout choice below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Loaded before isClientLogined is consulted further down in this method.
        UserConfig.getInstance().loadConfig();

        if (AndroidUtilities.isTablet()) {
            setContentView(R.layout.intro_layout_tablet);
        } else {
            // Only phones are locked to portrait; tablets keep the system orientation and get
            // their own layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.intro_layout);
        }

        icons = new int[]{
                R.drawable.intro1, R.drawable.intro2,
                R.drawable.intro3
        };

        viewPager = (DecentBanner) findViewById(R.id.intro_view_pager);
        List<View> images = new ArrayList<>();
        // Pages are built eagerly, one per entry in icons, so adding a drawable to that array adds
        // a page to the banner.
        for (int imageRes : icons) {
            images.add(createPagerView(this, imageRes));
        }
        viewPager.start(images, new ArrayList(), 2, 500);
        ImageView logoImageView = (ImageView) findViewById(R.id.logoImageView);
        // The logo keeps the visibility declared in the layout unless this flag is set; this code
        // only ever shows it, never hides it.
        if (LibApplication.enableDrawLogo()) {
            logoImageView.setVisibility(View.VISIBLE);
        }

        progressBar = (ProgressBar) findViewById(R.id.progress);
        nextBtn = findViewById(R.id.next);
        if (!UserConfig.isClientLogined()) {
            nextBtn.setVisibility(View.VISIBLE);
            // StateListAnimator and setStateListAnimator need API 21, so older devices keep the
            // button without a press animation. When pressed, translationZ animates from 2dp to
            // 4dp over 200 ms; in the default state it animates back from 4dp to 2dp.
            if (Build.VERSION.SDK_INT >= 21) {
                StateListAnimator animator = new StateListAnimator();
                animator.addState(new int[]{android.R.attr.state_pressed}, ObjectAnimator.ofFloat(nextBtn,
                        "translationZ", AndroidUtilities.dp(2), AndroidUtilities.dp(4)).setDuration(200));
                animator.addState(new int[]{}, ObjectAnimator.ofFloat(nextBtn, "translationZ",
                        AndroidUtilities.dp(4), AndroidUtilities.dp(2)).setDuration(200));
                nextBtn.setStateListAnimator(animator);
            }
            RxViewAction.clickNoDouble(nextBtn).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    onNextPressed();
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout, so logged-in
            // users see the same arrangement.
            nextBtn.setVisibility(View.INVISIBLE);
            // Runs synchronously during onCreate, before justCreated is set and before any
            // onResume.
            onTimerRun();
        }
        justCreated = true;
    }

    /**
     * Inflated with no parent, so nothing is attached here; DecentBanner receives the view through
     * the list built in onCreate.
     */
    private View createPagerView(Context context, int image) {
        View item = View.inflate(context, R.layout.intro_view_layout, null);
        ImageView intro_icon = (ImageView) item.findViewById(R.id.intro_icon);
        intro_icon.setImageResource(image);
        return item;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (justCreated) {
            viewPager.startAutoPlay();
            justCreated = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract void onNextPressed();

    protected abstract void onTimerRun();

    private class IntroAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count follows the icons array set up in onCreate.
            return icons.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.intro_view_layout, container);
            view.setBackgroundColor(Color.BLUE);
            ImageView intro_icon = (ImageView) view.findViewById(R.id.intro_icon);
            intro_icon.setBackgroundColor(Color.RED);
            intro_icon.setImageResource(R.drawable.intro2);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Page objects are compared to views by equality, and destroyItem likewise treats the
            // object as a View to remove.
            return view.equals(o);
        }
    }
}
