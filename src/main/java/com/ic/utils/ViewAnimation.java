/*
 * Each frame of both animations rewrites LayoutParams.height and requests a new layout, so the
 * space the view takes changes rather than just its drawing. expand runs from 0 to the measured
 * target over 200 ms and ends on WRAP_CONTENT, then calls the optional listener. collapse runs
 * from the last measured height to 0 and then hides the view.
 */
package com.ic.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

// Opens a view by growing its height to what it measures, and closes it by shrinking it to none.
public class ViewAnimation {

    public interface AnimListener {
        void onFinish();
    }

    public static void expand(final View view, final AnimListener listener) {
        // The parent must already be laid out, because a parent width of 0 measures the content at
        // zero width and can give a wrong target height.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        // Height is set to 0 before the view becomes VISIBLE, so it does not flash at full size
        // before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                // For example, a target of 300 at t 0.5 gives 150; at t == 1 the height switches
                // to WRAP_CONTENT so later content changes can still resize the view.
                view.getLayoutParams().height = t == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (target * t);
                view.requestLayout();
            }
        };
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // WRAP_CONTENT is set again when the animation ends, and then the listener, if
                // any, runs.
                view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (listener != null) listener.onFinish();
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }

    public static void collapse(final View view) {
        // Uses the last measured height, so a view that was never measured starts at 0 and simply
        // disappears at the end.
        final int start = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                // For example, start 200 at t 0.25 gives 200 - 50 = 150; the last frame hides the
                // view and restores WRAP_CONTENT so a later expand can measure the natural height
                // again.
                if (t == 1) {
                    view.setVisibility(View.GONE);
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = start - (int) (start * t);
                }
                view.requestLayout();
            }
        };
        animation.setDuration(200);
        view.startAnimation(animation);
    }
}
