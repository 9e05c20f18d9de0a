/*
 * Stacks a full-size background picture under a centred vertical column that holds, from top to
 * bottom, a picture, the title, the text, the extra lines and a row of two buttons. The
 * constructor builds this tree once and keeps its parts in final fields. show(BlockMessage) then
 * refills the parts from the message, hides each one that has no value, and maps up to three
 * button choices onto the two button slots. isShowing reads only the visibility of the view
 * itself.
 */
package com.syveria.android.sdk.player.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.syveria.android.sdk.player.model.BlockMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Covers its parent with a {@link BlockMessage}: a picture, a title, a text, small extra lines and
 * up to two buttons, on a solid colour or a background picture. It builds its children in code.
 * {@link #hide()} hides it; {@link #show(BlockMessage)} fills it, shows it and focuses the first
 * button, so the remote's OK presses it.
 */
public class BlockView extends FrameLayout {

    private final ImageView background;
    private final LinearLayout content;
    private final ImageView picture;
    private final TextView title;
    private final TextView text;
    private final TextView extra;
    private final Button button1;
    private final Button button2;

    public BlockView(@NonNull Context context) {
        this(context, null);
    }

    public BlockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Touches stop here instead of reaching the views it covers.
        setClickable(true);
        // Black is the colour used until a message sets another; show() also falls back to black.
        setBackgroundColor(Color.BLACK);

        background = new ImageView(context);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background is added first, so it is drawn beneath the content column.
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(32);
        content.setPadding(padding, padding, padding, padding);
        // The column wraps its height, so the gravity that show() sets moves the whole column
        // within the view.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        picture = new ImageView(context);
        picture.setAdjustViewBounds(true);
        picture.setMaxHeight(dp(120));
        content.addView(picture, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // textView appends to content, so the call order fixes the row order: picture, title,
        // text, extra, and then the button row added after them.
        title = textView(context, 24, Color.WHITE);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        text = textView(context, 16, Color.LTGRAY);
        extra = textView(context, 14, Color.GRAY);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(24);
        content.addView(buttons, buttonsParams);
        // Both buttons start hidden and appear only when show() gives them a label.
        button1 = button(context, buttons);
        button2 = button(context, buttons);
    }

    /**
     * Fills the view from {@code message} and shows it. A part the message leaves out is hidden.
     */
    public void show(@NonNull BlockMessage message) {
        Integer color = message.blockColor();
        setBackgroundColor(color != null ? color : Color.BLACK);
        load(background, message.getDrawableBackground());
        load(picture, message.picture());

        Integer placement = message.placement();
        ((LayoutParams) content.getLayoutParams()).gravity =
                placement != null ? placement : Gravity.CENTER;
        content.requestLayout();

        setText(title, message.getTitle());
        setText(text, message.text());
        Float textSize = message.textSize();
        // Without a size the text keeps the size it last had: 16sp at first, or a size an earlier
        // message set.
        if (textSize != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        List<String> lines = message.extraLines();
        // An empty list becomes null, so the extra line is hidden rather than shown empty.
        setText(extra, lines.isEmpty() ? null : TextUtils.join("\n", lines));

        // Labels and listeners are kept in matching order. For example, buttonText "Retry" plus
        // showDismissButton gives ["Retry", OK] and [listener, null]. With both button texts and
        // the dismiss button set, three labels result and the dismiss one gets no slot.
        List<String> labels = new ArrayList<>();
        List<View.OnClickListener> listeners = new ArrayList<>();
        if (message.getButtonText() != null) {
            labels.add(message.getButtonText());
            listeners.add(message.getButtonListener());
        }
        if (message.getButtonText2() != null) {
            labels.add(message.getButtonText2());
            listeners.add(message.getButtonListener2());
        }
        if (message.getShowDismissButton()) {
            labels.add(getContext().getString(android.R.string.ok));
            // A null listener becomes hide() in setButton, so the OK button closes the view.
            listeners.add(null);
        }
        setButton(button1, labels.size() > 0 ? labels.get(0) : null,
                listeners.size() > 0 ? listeners.get(0) : null);
        setButton(button2, labels.size() > 1 ? labels.get(1) : null,
                listeners.size() > 1 ? listeners.get(1) : null);

        setVisibility(VISIBLE);
        // button1 is visible exactly when at least one label exists, so focus goes to a button
        // only if one is shown.
        if (button1.getVisibility() == VISIBLE) {
            button1.requestFocus();
        }
    }

    /** Hides the view; its content stays until the next {@link #show(BlockMessage)}. */
    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** A null listener makes the button hide the view. */
    private void setButton(Button button, @Nullable String label,
                           @Nullable View.OnClickListener listener) {
        button.setText(label);
        button.setVisibility(label != null ? VISIBLE : GONE);
        // A button whose listener is null hides the view when clicked, whichever slot it is in.
        button.setOnClickListener(listener != null ? listener : v -> hide());
    }

    /** Shows a drawable id (Integer) or a URL (String); anything else hides the image view. */
    private void load(ImageView view, @Nullable Object source) {
        if (source instanceof Integer) {
            // Clearing first cancels any pending URL load, which could otherwise replace the
            // resource image when it finishes.
            Glide.with(this).clear(view);
            view.setImageResource((Integer) source);
            view.setVisibility(VISIBLE);
        } else if (source instanceof String && !((String) source).isEmpty()) {
            Glide.with(this).load((String) source).into(view);
            view.setVisibility(VISIBLE);
        } else {
            Glide.with(this).clear(view);
            view.setImageDrawable(null);
            view.setVisibility(GONE);
        }
    }

    private static void setText(TextView view, @Nullable String value) {
        view.setText(value);
        // Both null and empty text hide the row, so it leaves no gap from its top margin.
        view.setVisibility(value != null && !value.isEmpty() ? VISIBLE : GONE);
    }

    /**
     * This must run after content is assigned, since the new view is added to content.
     */
    private TextView textView(Context context, int sizeSp, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(12);
        content.addView(view, params);
        return view;
    }

    private Button button(Context context, LinearLayout parent) {
        Button button = new Button(context);
        // A focused button turns white with black text, so the one OK presses stands out.
        int[][] states = {{android.R.attr.state_focused}, {}};
        StateListDrawable background = new StateListDrawable();
        background.addState(states[0], rounded(Color.WHITE));
        background.addState(states[1], rounded(Color.DKGRAY));
        button.setBackground(background);
        button.setTextColor(new ColorStateList(states, new int[]{Color.BLACK, Color.WHITE}));
        button.setPadding(dp(24), dp(8), dp(24), dp(8));
        button.setFocusable(true);
        // Being focusable in touch mode lets requestFocus in show() succeed even after touch
        // input.
        button.setFocusableInTouchMode(true);
        button.setVisibility(GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = dp(8);
        params.rightMargin = dp(8);
        parent.addView(button, params);
        return button;
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(4));
        return shape;
    }

    private int dp(int value) {
        // This converts dp to pixels for the current density. For example, at density 2.0, dp(32)
        // gives 64 px, and a value such as 1.5 × 4 = 6.0 is rounded to the nearest whole pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
