/*
 * Full-screen guide made of sliding pages: a first page supplied by the subclass, then one
 * GuidePagerView per GuideItem, all stacked in one FrameLayout with only the current page visible.
 * currentViewNum is the shared cursor. setPage moves it, passes a Bundle of parameters to the new
 * page and slides the pages sideways. The pages' buttons and the back key drive it through
 * setPreviousPage and setNextPage. Pressing next on the last page or back on the first hands
 * control to subclass hooks, and saving instance state flattens the index and page parameters into
 * the "guide" shared preferences.
 */
package com.welritor.rhealth.library.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.log.FileLog;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.SlideView;
import com.welritor.rhealth.library.LibApplication;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.config.ResourcesConfig;
import com.welritor.rhealth.library.ui.base.BaseActivity;

import java.util.List;
import java.util.Set;

import rx.functions.Action1;

public abstract class GuideBaseActivity extends BaseActivity {

    private int currentViewNum = 0;
    private SlideView[] views;
    private ProgressDialog progressDialog;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Hook that runs after the base activity is created but before any page exists.
        onPrepareCreateView();

        ActionBarLayout.LinearLayoutContainer contentLayout = new ActionBarLayout.LinearLayoutContainer(this);
        FrameLayout frameLayout = new FrameLayout(this);
        contentLayout.addView(frameLayout, LayoutHelper.createLinear(-1, -1));

        // views
        List<GuideItem> guideItems = onCreateGuideItems();
        // One extra slot for the first page: three guide items give four views, with views[2]
        // showing guideItems[1]; a null list gives only the first page.
        int slideSize = (guideItems == null ? 0 : guideItems.size()) + 1;
        views = new SlideView[slideSize];
        views[0] = onCreateFirstPage();
        for (int i = 1; i < slideSize; i++) {
            views[i] = new GuidePagerView(this, guideItems.get(i - 1));
        }
        for (int i = 0; i < slideSize; i++) {
            views[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            // Added without params, so the FrameLayout supplies default FrameLayout.LayoutParams,
            // which the following lines cast and widen to fill the parent.
            frameLayout.addView(views[i]);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) views[i].getLayoutParams();
            layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            views[i].setLayoutParams(layoutParams);
        }

        setContentView(contentLayout);

        currentViewNum = 0;
        // Only page 0 receives the subclass's opening params and onShow; every other page stays
        // hidden until setPage reaches it.
        for (int a = 0; a < views.length; a++) {
            if (currentViewNum == a) {
                Bundle bundle = onCreateFirstShowPageParams();
                views[a].setParams(bundle);
                views[a].setVisibility(View.VISIBLE);
                views[a].onShow();
            } else {
                views[a].setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each page is told the activity is ending; null entries are skipped.
        for (SlideView view : views) {
            if (view != null) view.onDestroyActivity();
        }
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                FileLog.e("welritor", e);
            }
            progressDialog = null;
        }
    }

    @SuppressLint("NewApi")
    private void putBundleToEditor(Bundle bundle, SharedPreferences.Editor editor, String key) {
        Set<String> keys = bundle.keySet();
        for (String bundleKey : keys) {
            Object obj = bundle.get(bundleKey);
            if (obj instanceof String) {
                if (key != null) {
                    editor.putString(key + "_|_" + bundleKey, (String) obj);
                } else {
                    editor.putString(bundleKey, (String) obj);
                }
            } else if (obj instanceof Integer) {
                if (key != null) {
                    editor.putInt(key + "_|_" + bundleKey, (Integer) obj);
                } else {
                    editor.putInt(bundleKey, (Integer) obj);
                }
            } else if (obj instanceof Bundle) {
                putBundleToEditor((Bundle) obj, editor, bundleKey);
            }
        }
    }

    @Override
    public void onBackPressed() {
        boolean finish;
        // On page 0 the back key closes the guide: pages are told the activity ends, the
        // needFinishActivity hook runs, and the result is RESULT_CANCELED (0).
        if (currentViewNum == 0) {
            for (SlideView view : views) {
                if (view != null) view.onDestroyActivity();
            }
            finish = true;
        } else {
            // On later pages the page decides; GuidePagerView steps back one page.
            views[currentViewNum].onBackPressed();
            finish = false;
        }
        if (finish) {
            needFinishActivity();
            setResult(0);
            finish();
        }
    }

    public void needShowAlert(String title, String text) {
        // A null message shows no dialog at all.
        if (text == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        // The positive button has no listener, so it only dismisses the dialog.
        builder.setPositiveButton("确定", null);
        showDialog(builder.create());
    }

    public void setPreviousPage(Bundle bundle) {
        // Stays at 0 when already on the first page, and always uses the backward slide direction.
        setPage(currentViewNum == 0 ? 0 : currentViewNum - 1, false, bundle, true);
    }

    public void setNextPage(boolean animated, Bundle bundle, boolean back) {
        // views.length - 1 is the last index; with four views, a next press on page 3 calls
        // onLastPageNextPressed instead of moving.
        if (currentViewNum < views.length - 1) {
            setPage(currentViewNum + 1, animated, bundle, back);
        } else {
            onLastPageNextPressed();
        }
    }

    public void setPage(final int page, boolean animated, Bundle bundle, boolean back) {
        // Above API 13 the two pages slide; otherwise visibility is swapped at once.
        if (Build.VERSION.SDK_INT > 13) {
            final SlideView outView = views[currentViewNum];
            final SlideView newView = views[page];
            // The cursor moves before the animations start, so calls made during the slide already
            // see the new page.
            currentViewNum = page;

            // The new page gets its params and onShow before it becomes visible.
            newView.setParams(bundle);
            newView.onShow();

            // Going back, the new page starts one screen width to the left while the old one
            // slides out to the right; going forward is the mirror image, both over 300 ms.
            newView.setX(back ? -AndroidUtilities.displaySize.x : AndroidUtilities.displaySize.x);
            outView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The outgoing page is hidden and its position reset only when its slide ends,
                    // ready to slide in again later.
                    outView.setVisibility(View.GONE);
                    outView.setX(0);
                }
            }).setDuration(300).translationX(back ? AndroidUtilities.displaySize.x : -AndroidUtilities.displaySize.x).start();
            newView.animate().setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The incoming page stays hidden until its animation starts, so it never
                    // appears before it has been moved off-screen.
                    newView.setVisibility(View.VISIBLE);
                }
            }).setDuration(300).translationX(0).start();
        } else {
            views[currentViewNum].setVisibility(View.GONE);

            currentViewNum = page;
            views[page].setParams(bundle);
            views[page].setVisibility(View.VISIBLE);
            views[page].onShow();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Besides the normal instance state, the guide's progress is written to shared
        // preferences.
        saveSelfArgs(outState);
    }

    public void saveSelfArgs(Bundle outState) {
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("currentViewNum", currentViewNum);
            // Only pages up to the current one save state; the pager pages all use the key
            // guide_page_params, so the last of them that has params decides what is stored.
            for (int a = 0; a <= currentViewNum; a++) {
                SlideView view = views[a];
                if (view != null) {
                    view.saveStateParams(bundle);
                }
            }
            SharedPreferences preferences = LibApplication.loader.applicationContext.getSharedPreferences("guide", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // clear drops whatever an earlier save left, so the file holds only this snapshot;
            // commit writes it synchronously.
            editor.clear();
            putBundleToEditor(bundle, editor, null);
            editor.commit();
        } catch (Exception e) {
            // A failure is logged and the activity carries on without the stored copy.
            FileLog.e("welritor", e);
        }
    }

    /**
     * Empty hook called in onCreate before any page is built.
     */
    protected void onPrepareCreateView() {
    }

    protected abstract SlideView onCreateFirstPage();

    protected abstract List<GuideItem> onCreateGuideItems();

    protected Bundle onCreateFirstShowPageParams() {
        return null;
    }

    /**
     * Called when next is pressed on the last page, since setNextPage has nowhere further to go.
     */
    protected abstract void onLastPageNextPressed();

    /**
     * Content of one guide page: an image resource, caption, description, and the labels of the
     * previous and next buttons, where an empty label means no button.
     */
    protected static class GuideItem {
        public final CharSequence caption;
        public final CharSequence description;
        public final int convertResId;
        public final CharSequence previousText;
        public final CharSequence nextText;

        public GuideItem(int convertResId, CharSequence caption, CharSequence description, CharSequence previousText, CharSequence nextText) {
            this.convertResId = convertResId;
            this.caption = caption;
            this.description = description;
            this.previousText = previousText;
            this.nextText = nextText;
        }

        /**
         * Reads the keys written by toBundle; a missing ConvertResId comes back as 0 and missing
         * texts as null.
         */
        public GuideItem(Bundle bundle) {
            this.convertResId = bundle.getInt("ConvertResId");
            this.caption = bundle.getCharSequence("Caption");
            this.description = bundle.getCharSequence("Description");
            this.previousText = bundle.getCharSequence("PreviousText");
            this.nextText = bundle.getCharSequence("NextText");
        }

        public Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt("ConvertResId", this.convertResId);
            bundle.putCharSequence("Caption", this.caption);
            bundle.putCharSequence("Description", this.description);
            bundle.putCharSequence("PreviousText", this.previousText);
            bundle.putCharSequence("NextText", this.nextText);
            return bundle;
        }
    }

    public class GuidePagerView extends SlideView {
        private final GuideItem currGuideItem;

        /**
         * Blocks a nested next press while setNextPage is still running.
         */
        private boolean nextPressed = false;

        /**
         * Params from the last non-null setParams, passed on to the neighbouring page when
         * navigating.
         */
        private Bundle currentParams;

        public GuidePagerView(Context context, GuideItem item) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);
            currGuideItem = item;

            // Three rows: an image area and a text area that split the free height equally by
            // weight, then a bottom bar holding up to two buttons.
            FrameLayout guideLayout = new FrameLayout(context);
            guideLayout.setBackgroundColor(0xfff9f9f9);
            addView(guideLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));

            ImageView guideImage = new ImageView(context);
            guideImage.setScaleType(ImageView.ScaleType.CENTER);
            guideLayout.addView(guideImage, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
            guideImage.setImageResource(item.convertResId);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(AndroidUtilities.dp(32), AndroidUtilities.dp(32), AndroidUtilities.dp(32), AndroidUtilities.dp(32));
            addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f));

            TextView captionTextView = new TextView(context);
            captionTextView.setText(item.caption);
            captionTextView.setTextColor(0xff212121);
            AndroidUtilities.setTextSize(captionTextView, 24);
            captionTextView.setSingleLine(true);
            captionTextView.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(captionTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            TextView descriptionTextView = new TextView(context);
            descriptionTextView.setText(item.description);
            descriptionTextView.setTextColor(0x8a000000);
            AndroidUtilities.setTextSize(descriptionTextView, 18);
            descriptionTextView.setLineSpacing(AndroidUtilities.dp(2), 1.0f);
            descriptionTextView.setMaxLines(2);
            descriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
            layout.addView(descriptionTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 8, 0, 0));

            LinearLayout bottomLayout = new LinearLayout(context);
            bottomLayout.setBackgroundColor(ResourcesConfig.primaryColor);
            bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(bottomLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

            TextView ignoreTextView = null;
            // Created only for a non-empty label; when only one button exists it takes the whole
            // bar, since both use zero width with weight 1.
            if (!TextUtils.isEmpty(item.previousText)) {
                ignoreTextView = new TextView(context);
                ignoreTextView.setText(item.previousText);
                ignoreTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                ignoreTextView.setTextColor(0xffffffff);
                AndroidUtilities.setTextSize(ignoreTextView, 16);
                ignoreTextView.setSingleLine(true);
                ignoreTextView.setEllipsize(TextUtils.TruncateAt.END);
                ignoreTextView.setBackgroundResource(R.drawable.list_selector);
                ignoreTextView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                bottomLayout.addView(ignoreTextView, LayoutHelper.createLinear(0, 48, 1.0f));
                RxViewAction.clickNoDouble(ignoreTextView)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Unlike onBackPressed this keeps currentParams, so a later return
                                // to this page still has them.
                                setPreviousPage(currentParams);
                            }
                        });
            }

            TextView createTextView;
            if (!TextUtils.isEmpty(item.nextText)) {
                createTextView = new TextView(context);
                createTextView.setText(item.nextText);
                createTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                createTextView.setTextColor(0xffffffff);
                AndroidUtilities.setTextSize(createTextView, 16);
                createTextView.setBackgroundResource(R.drawable.list_selector);
                createTextView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
                createTextView.setSingleLine(true);
                createTextView.setEllipsize(TextUtils.TruncateAt.END);
                bottomLayout.addView(createTextView, LayoutHelper.createLinear(0, 48, 1.0f));
                RxViewAction.clickNoDouble(createTextView)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                onNextPressed();
                            }
                        });
            }
        }

        @Override
        public String getHeaderName() {
            return "";
        }

        public GuideItem getCurrGuideItem() {
            return currGuideItem;
        }

        @Override
        public void onBackPressed() {
            setPreviousPage(currentParams);
            // Cleared after stepping back, so a later visit has no params unless new ones are
            // passed in.
            currentParams = null;
        }

        @Override
        public void onShow() {
            super.onShow();
        }

        @Override
        public void setParams(Bundle params) {
            // null is ignored, so a page reached without a bundle keeps its earlier params.
            if (params == null) {
                return;
            }
            currentParams = params;
        }

        @Override
        public void onNextPressed() {
            // The flag is reset as soon as setNextPage returns, so it only blocks a press arriving
            // during that call, not later taps.
            if (nextPressed) {
                return;
            }
            nextPressed = true;
            setNextPage(true, currentParams, false);
            nextPressed = false;
        }

        @Override
        public void saveStateParams(Bundle bundle) {
            if (currentParams != null) {
                // Nothing is written when the page has no params.
                bundle.putBundle("guide_page_params", currentParams);
            }
        }

        @Override
        public void restoreStateParams(Bundle bundle) {
            // Replaces currentParams with the saved bundle, which may be null.
            currentParams = bundle.getBundle("guide_page_params");
            if (currentParams != null) {
                setParams(currentParams);
            }
        }
    }

    /**
     * Empty hook run just before the activity finishes from the first page's back key.
     */
    public void needFinishActivity() {

    }
}
