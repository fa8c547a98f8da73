// Stand-in for android-viewbadger's BadgeView (not served by any registry here): a small TextView shown over a corner of its target view.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;

    private final View target;
    private int position = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int padding = dp(5);
        setPadding(padding, 0, padding, 0);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(View.GONE);
    }

    /** POSITION_TOP_RIGHT puts the badge on the top right corner; any other value on the top left. */
    public void setBadgePosition(int position) {
        this.position = position;
        updateLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(8));
        background.setColor(color);
        setBackground(background);
    }

    /** Margins are in dp, measured in from the target's edges. */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = dp(horizontal);
        verticalMargin = dp(vertical);
        updateLayoutParams();
    }

    /**
     * Shows the badge. The first time, the target is put in a FrameLayout at its own place in its
     * parent, and the badge is added to that FrameLayout on top of the target.
     */
    public void show() {
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            if (targetParams != null) {
                parent.addView(container, index, targetParams);
            } else {
                parent.addView(container, index);
            }
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, makeLayoutParams());
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private FrameLayout.LayoutParams makeLayoutParams() {
        // The real BadgeView also places badges bottom left, bottom right and centered. Here every
        // position but top right lands top left.
        int side = position == POSITION_TOP_RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | side);
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
        return params;
    }

    private void updateLayoutParams() {
        if (getParent() != null) {
            setLayoutParams(makeLayoutParams());
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
