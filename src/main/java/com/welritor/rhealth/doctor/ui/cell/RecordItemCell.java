/*
 * Builds a medical-record card: a grey single-line header, three labelled sections (complaint,
 * diagnosis and doctor's note), then an optional voice-note row. setValue copies a
 * MedicalRecordModel's texts into the sections. It shows the voice row only when the model has a
 * voice URL, and moves the rounded-bottom background between the note section and the voice row so
 * the rounded corner sits on whichever row is last. Taps on the voice row go to the Delegate along
 * with the current play flag. The row plays nothing itself; setIfPlay only changes its state
 * label.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.mode.MedicalRecordModel;

import rx.functions.Action1;

import static com.welritor.android.ui.Components.LayoutHelper.MATCH_PARENT;
import static com.welritor.android.ui.Components.LayoutHelper.WRAP_CONTENT;

public class RecordItemCell extends LinearLayout {
    /**
     * May be null; voice-row taps are then ignored.
     */
    private Delegate delegate;
    private TextView titleView;
    private ItemCell complainCell;
    private ItemCell diagnoseCell;
    private ItemCell noteCell;
    private VoicePlayCell playCell;

    public RecordItemCell(Context context) {
        super(context);
        init(context);
    }

    public RecordItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecordItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setWillNotDraw(false);

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        titleView.setBackgroundColor(0xFFf0f0f0);
        titleView.setTextColor(0xFF212121);
        titleView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8),
                AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        addView(titleView, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        complainCell = new ItemCell(context);
        complainCell.setTitle("主诉");
        complainCell.setHint("暂无主诉");
        // Only the first section gets a rounded-top background and only the last visible row a
        // rounded-bottom one. The diagnosis section in between stays plain white.
        complainCell.setBackgroundResource(R.drawable.top_radius_background);
        addView(complainCell, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        diagnoseCell = new ItemCell(context);
        diagnoseCell.setTitle("诊断");
        diagnoseCell.setHint("暂无诊断");
        diagnoseCell.setBackgroundColor(Color.WHITE);
        addView(diagnoseCell, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        noteCell = new ItemCell(context);
        noteCell.setTitle("医嘱");
        noteCell.setHint("暂无医嘱");
        noteCell.setBackgroundResource(R.drawable.bottom_radius_background);
        addView(noteCell, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        playCell = new VoicePlayCell(context);
        // The voice row is hidden until setValue sees a non-empty voice URL.
        playCell.setVisibility(View.GONE);
        playCell.setBackgroundResource(R.drawable.list_selector_white_radius_bottom);
        addView(playCell, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT));

        RxViewAction.clickNoDouble(playCell).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // The flag passed on is read at tap time. The cell never flips it itself, so it
                // reflects the last setIfPlay call, that is, the state before this tap.
                if (null != delegate) {
                    delegate.onPlayClick(playCell.ifPlay);
                }
            }
        });
    }

    /**
     * The model must not be null. Each text is set as is, so a null or empty field shows that
     * section's hint.
     */
    public void setValue(MedicalRecordModel model) {
        complainCell.setValue(model.getComplaint());
        diagnoseCell.setValue(model.getDiagnose());
        noteCell.setValue(model.getNote());

        // TextUtils.isEmpty treats null and "" alike. With no URL, the note section becomes the
        // bottom row and takes the rounded background back. With a URL, it turns plain white and
        // the voice row, whose background has a rounded bottom, closes the card.
        if (TextUtils.isEmpty(model.getVoiceUrl())) {
            playCell.setVisibility(View.GONE);

            noteCell.setBackgroundResource(R.drawable.bottom_radius_background);
        } else {
            playCell.setVisibility(View.VISIBLE);

            noteCell.setBackgroundColor(Color.WHITE);
        }
    }

    public void setTitle(CharSequence sequence){
        titleView.setText(sequence);
    }

    /**
     * Only the label changes; call this after playback starts or stops to keep the row and the
     * delegate's flag in step.
     */
    public void setIfPlay(boolean ifPlay) {
        playCell.setIfPlay(ifPlay);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface Delegate{

        void onPlayClick(boolean ifPlay);
    }

    /**
     * A titled section whose value wraps to at most three lines and ends in an ellipsis. A hint
     * fills an empty value, and a bottom divider is always drawn, including under the last
     * section.
     */
    private class ItemCell extends LinearLayout {
        private final Paint paint = new Paint();
        private TextView titleView;
        private TextView valueView;

        public ItemCell(Context context) {
            super(context);
            init(context);
        }

        public ItemCell(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public ItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            setOrientation(VERTICAL);
            // Required so the onDraw override below runs for this ViewGroup.
            setWillNotDraw(false);

            titleView = new TextView(context);
            titleView.setSingleLine();
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            titleView.setTextColor(getResources().getColor(R.color.text_primary));
            addView(titleView,LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT,
                    16,8,16,8));

            valueView = new TextView(context);
            valueView.setMaxLines(3);
            valueView.setEllipsize(TextUtils.TruncateAt.END);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            valueView.setTextColor(0xFF212121);
            addView(valueView, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT,
                    16, 0, 16, 8));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStrokeWidth(1);
            paint.setColor(0xFFD9D9D9);

            // The 1px line at height - 1 stays inside the section's bounds and sits above any
            // rounded background edge.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas
                    .getWidth(), canvas.getHeight() - 1, paint);
        }

        public void setTitle(CharSequence sequence){
            titleView.setText(sequence);
        }

        public void setValue(CharSequence sequence) {
            valueView.setText(sequence);
        }

        public void setHint(CharSequence sequence){
            valueView.setHint(sequence);
        }
    }

    /**
     * A fixed-height voice-note row with a label on the left. On the right are a 24dp icon, kept
     * 80dp from the right edge to leave room for the state text, and the state text itself, 16dp
     * from that edge.
     */
    private class VoicePlayCell extends FrameLayout {
        private TextView textView;
        private ImageView playView;
        private TextView stateView;
        /**
         * Changed only through setIfPlay and read by the outer cell's click handler.
         */
        private boolean ifPlay = false;

        public VoicePlayCell(@NonNull Context context) {
            super(context);
            init(context);
        }

        public VoicePlayCell(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public VoicePlayCell(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            textView = new TextView(context);
            textView.setText("语音医嘱");
            textView.setSingleLine();
            textView.setMinLines(1);
            textView.setTextColor(getResources().getColor(R.color.text_primary));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            addView(textView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL, 16, 8, 0, 8));

            playView = new ImageView(context);
            playView.setColorFilter(getResources().getColor(R.color.theme_primary));
            addView(playView, LayoutHelper.createFrame(24, 24, Gravity.END | Gravity.CENTER_VERTICAL, 0, 8, 80, 8));

            stateView = new TextView(context);
            stateView.setText("点击播放");
            stateView.setSingleLine();
            stateView.setMinLines(1);
            stateView.setTextColor(0xFF212121);
            stateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
            addView(stateView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 8, 16, 8));
        }

        public void setIfPlay(boolean ifPlay) {
            // The flag is stored before the text is updated, so a click read right after this call
            // sees the new state.
            this.ifPlay = ifPlay;
            if (this.ifPlay) {
                stateView.setText("播放中...");
            } else {
                stateView.setText("点击播放");
            }
        }
    }
}
