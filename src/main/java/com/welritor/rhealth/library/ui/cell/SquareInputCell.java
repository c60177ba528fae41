/*
 * Shows a row of numeric single-character boxes and keeps them behaving as one code field. Typing
 * into a filled box pushes the new character into the following boxes, and a delete in a box pulls
 * the later characters back one place. textArray mirrors the first character of each box.
 * setTextArrayValue refreshes it from the views before each change; the change is then computed on
 * the array, the affected boxes are rewritten from it, and focus is moved. Boxes exist only after
 * setCount; before that, getText returns an empty string.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.RxObservable;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SquareInputCell extends LinearLayout {
    private List<SquareEditText> editTexts = new ArrayList<>();
    /**
     * Number of boxes; setCount resizes textArray to this length.
     */
    private int count = 0;
    private CharSequence[] textArray = new CharSequence[count];

    public SquareInputCell(Context context) {
        super(context);
        init(context);
    }

    public SquareInputCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareInputCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8));
    }

    public void setCount(int count) {
        this.count = count;
        textArray = new CharSequence[this.count];
        for (int left = 0; left < count; left++) {
            // Each box is 32dp square with 8dp to its right, accepts digits only and offers a next
            // action on the keyboard.
            SquareEditText editText = new SquareEditText(getContext());
            editText.setBackgroundResource(R.drawable.square_input_selector);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setGravity(Gravity.CENTER);
            editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            addView(editText, LayoutHelper.createLinear(32, 32, Gravity.CENTER, 0, 0, 8, 0));
            editTexts.add(editText);
        }
        int size = editTexts.size();
        // Listeners are attached in a second pass, each capturing its box's index for onInput and
        // onDelete.
        for (int index = 0; index < size; index++) {
            SquareEditText editText = editTexts.get(index);
            final int currentIndex = index;
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // A box holds more than one character only when something is typed into a box
                    // that already had one, such as "1" becoming "12". Rewrites by setText leave
                    // at most one character per box, so they do not trigger this again.
                    if (charSequence.length() > 1) {
                        onInput(charSequence, currentIndex);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            editText.setDelKeyEventListener(new SquareEditText.OnDelKeyEventListener() {
                @Override
                public void onDeleteClick() {
                    // The delete key never edits the box itself, since SquareEditText consumes it;
                    // onDelete does the removal.
                    onDelete(currentIndex);
                }
            });
        }
    }

    public String getText() {
        setTextArrayValue();
        StringBuilder stringBuilder = new StringBuilder();
        // Empty boxes add nothing, so boxes "1", "" and "5" give "15".
        for (CharSequence ch : textArray) {
            stringBuilder.append(ch);
        }
        return stringBuilder.toString();
    }

    private CharSequence[] getTextArray() {
        setTextArrayValue();
        return textArray;
    }

    private void setTextArrayValue() {
        for (int index = 0; index < textArray.length; index++) {
            SquareEditText editText = editTexts.get(index);
            Editable editable = editText.getText();
            // Only the first character is kept, so a box briefly holding "12" records "1".
            textArray[index] = editable.length() == 0 ? "" : String.valueOf(editable.charAt(0));
        }
    }

    private void setNextValue(int currentIndex, CharSequence newValue) {
        // Writes newValue into the next slot and recursively pushes that slot's old content on,
        // stopping at an empty slot or the last box. With count 4, input 2 at index 0 turns [1, 5,
        // 7, ""] into [1, 2, 5, 7]; from [1, 5, 7, 9] the 9 is dropped. At the last index nothing
        // is written.
        if (currentIndex < (count - 1)) {
            CharSequence prev = textArray[currentIndex + 1];
            textArray[currentIndex + 1] = newValue;
            if (!TextUtils.isEmpty(prev)) {
                setNextValue(currentIndex + 1, prev);
            }
        }
    }

    /**
     * The box keeps its first character, and its second character is pushed into the next box.
     */
    private void onInput(final CharSequence charSequence, final int currentIndex) {
        // The array is computed and the boxes are rewritten in one later pass on the main
        // thread, since views may only be touched there.
        RxObservable.just(null).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        setTextArrayValue();
                        setNextValue(currentIndex, String.valueOf(charSequence.charAt(1)));
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        SquareEditText currentET = editTexts.get(currentIndex);
                        // The cursor is read before the rewrite. A value above 1 means the new
                        // character went after the old one, and only then does focus move to the
                        // next box, with the cursor at its end.
                        int currentSelection = currentET.getSelectionStart();
                        for (int index = currentIndex; index < count; index++) {
                            SquareEditText editText = editTexts.get(index);
                            editText.setText(textArray[index]);
                        }
                        if (currentIndex < count - 1) {
                            SquareEditText nextET = editTexts.get(currentIndex + 1);
                            if (currentSelection > 1) {
                                nextET.requestFocus();
                                nextET.setSelection(nextET.getText().length());
                            }
                        } else {
                            // The last box has no next slot, so the rewrite discards the extra
                            // character and focus stays there with the cursor at the end.
                            currentET.requestFocus();
                            currentET.setSelection(currentET.getText().length());
                        }
                    }
                });

    }

    private void onDelete(final int currentIndex) {
        RxObservable.just(null).observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        setTextArrayValue();
                        // Every later slot moves one place left and the last is emptied: a delete
                        // at index 1 turns [1, 2, 5, 7] into [1, 5, 7, ""].
                        for (int i = currentIndex; i < count; i++) {
                            if (i < count - 1) {
                                textArray[i] = textArray[i + 1];
                            } else {
                                textArray[i] = "";
                            }

                        }
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        for (int index = currentIndex; index < count; index++) {
                            SquareEditText editText = editTexts.get(index);
                            editText.setText(textArray[index]);
                        }
                        // Focus then goes to the previous box with the cursor at its end; a delete
                        // in the first box leaves focus where it is.
                        if (currentIndex > 0) {
                            SquareEditText currentET = editTexts.get(currentIndex - 1);
                            currentET.requestFocus();
                            currentET.setSelection(currentET.getText().length());
                        }
                    }
                });
    }


}
