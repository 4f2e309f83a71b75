/*
 * A field built from an inflated layout of an EditText, a password eye and an error line, taking
 * its hint from android:hint. startErrorAnimation shows the error line and shakes the field, and
 * any text change hides the error again. setOnPasswordEyeClickListener turns the field into a
 * masked password field with a visible eye. Each tap on the eye flips the eye's selected state,
 * shows or masks the text to match, and tells the listener.
 */
package com.syvolin.car.camera.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolin.car.camera.R;

/**
 * A text field (its hint given as android:hint) with its error line: an error shakes the field and shows under it until the text
 * changes. A field given a password-eye listener is a password field whose eye shows or hides it.
 */
public class EdittextLayout extends LinearLayout {
    private final EditText editText;
    private final ImageView ivEye;
    private final TextView tvError;
    private OnPasswordEyeClickListener eyeListener;

    public interface OnPasswordEyeClickListener {
        void onPasswordEyeClicked();
    }

    public EdittextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this layout as root attaches the children directly, so the findViewById
        // calls below find them.
        inflate(context, R.layout.widget_edittext_layout, this);
        editText = findViewById(R.id.etEditText);
        ivEye = findViewById(R.id.ivPasswordEye);
        tvError = findViewById(R.id.tvEditError);
        // Reading only android:hint puts it at index 0. The TypedArray is recycled once it has
        // been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit counts as a correction, so the error line is hidden even when the new
                // text is still wrong.
                tvError.setVisibility(GONE);
            }
        });
        ivEye.setOnClickListener(v -> {
            // The selected state of the eye is the state of whether the text is shown: selected
            // means visible. The listener is called on every tap and must have been set.
            ivEye.setSelected(!ivEye.isSelected());
            showPassword(ivEye.isSelected());
            eyeListener.onPasswordEyeClicked();
        });
    }

    public EditText getEdittext() {
        return editText;
    }

    public void setOnPasswordEyeClickListener(OnPasswordEyeClickListener listener) {
        eyeListener = listener;
        // Makes the eye visible and starts the field masked, which matches the eye's unselected
        // state.
        ivEye.setVisibility(VISIBLE);
        showPassword(false);
    }

    private void showPassword(boolean show) {
        editText.setInputType(InputType.TYPE_CLASS_TEXT
                | (show ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // Setting a password input type switches the field to a monospace font, so the default
        // face is set again after every change.
        editText.setTypeface(Typeface.DEFAULT);
        // Moves the cursor back to the end after the input type changes.
        editText.setSelection(editText.length());
    }

    public void startErrorAnimation(String error) {
        tvError.setText(error);
        tvError.setVisibility(VISIBLE);
        // The interpolator turns 0 to 12 into three swings between about -12 and +12 pixels over
        // 400 ms, ending where the field started.
        TranslateAnimation shake = new TranslateAnimation(0, 12, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        editText.startAnimation(shake);
    }
}
