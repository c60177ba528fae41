/*
 * Fixed-height row for a drug group: a round image on the left, title and description on the
 * right, a chevron at the far right and a thin divider along the bottom. initView builds the child
 * views once per constructor. setValue fills them and supplies a letter-avatar placeholder for the
 * image. onMeasure and onDraw give the row its 80dp height and its bottom line.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Image.AvatarDrawable;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.config.ResourcesConfig;

public class DrugGroupCell extends FrameLayout {

    private CloudImageView cloudImageView;
    private ImageView moreInfoImageView;
    private TextView groupTitleTextview;
    private TextView descripTextView;
    private Paint mPaint;
    /**
     * Created lazily on the first setValue and reused afterwards, so rebinding a row does not
     * allocate a new drawable each time.
     */
    private AvatarDrawable avatarDrawable;

    public DrugGroupCell(Context context) {
        super(context);
        initView(context);
    }

    public DrugGroupCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrugGroupCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Creates the divider paint once: a light grey colour with a 1px stroke.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(0xffd9d9d9);
            mPaint.setStrokeWidth(1);
        }
        cloudImageView = CloudImageView.create(context);
        // A 24dp corner radius on a 48dp square image makes it a circle.
        cloudImageView.setRound(AndroidUtilities.dp(24));
        cloudImageView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        addView(cloudImageView, LayoutHelper.createFrame(48, 48, Gravity.CENTER_VERTICAL | Gravity.LEFT, 32, 0, 0, 0));

        groupTitleTextview = new TextView(context);
        groupTitleTextview.setTextColor(getResources().getColor(R.color.body_text_1));
        groupTitleTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        groupTitleTextview.setGravity(Gravity.LEFT);
        // Right gravity with a 48dp right margin places the title just left of the chevron, which
        // sits 16dp from the right edge.
        addView(groupTitleTextview, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 48, 0));

        descripTextView = new TextView(context);
        descripTextView.setGravity(Gravity.LEFT);
        descripTextView.setTextColor(getResources().getColor(R.color.body_text_2));
        descripTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Same 48dp right margin as the title, but anchored to the bottom with 16dp clearance, so
        // the description sits below the vertically centred title.
        addView(descripTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 48, 16));

        moreInfoImageView = new ImageView(context);
        moreInfoImageView.setImageResource(R.drawable.ic_chevron_right_grey600_24dp);
        moreInfoImageView.setScaleType(ImageView.ScaleType.CENTER);
        addView(moreInfoImageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 16, 0));

        // A ViewGroup skips its own onDraw by default; without this the divider line would not be
        // drawn.
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws on the last pixel row, so stacked rows show one separator between each pair.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is measured as the parent asks, but height is forced to exactly 80dp whatever the
        // parent's spec says.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(80), MeasureSpec.EXACTLY));
    }

    public void setValue(CharSequence title, CharSequence description, String imagePath) {
        if(avatarDrawable==null){
            avatarDrawable = new AvatarDrawable();
            avatarDrawable.setSmallStyle(true);
        }
        // Placeholder info and colour are reapplied on every call, so a later change to
        // ResourcesConfig.primaryColor shows on the next bind.
        avatarDrawable.setInfo(0, "药");
        avatarDrawable.setColor(ResourcesConfig.primaryColor);
        cloudImageView.setImagePath(imagePath);
        cloudImageView.setPlaceholderImage(avatarDrawable);
        descripTextView.setText(description);
        groupTitleTextview.setText(title);
    }
}
