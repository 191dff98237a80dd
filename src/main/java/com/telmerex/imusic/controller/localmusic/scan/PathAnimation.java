package com.telmerex.imusic.controller.localmusic.scan;

import android.graphics.PointF;
import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * 路径动画: moves the view through the given points in turn (in dp, relative to the first point)
 * and back to the first, in one pass of the animation's duration.
 */
public class PathAnimation extends Animation {
    private List<PointF> points = new ArrayList<PointF>();

    public PathAnimation(View view) {
        super(view);
    }

    public PathAnimation setPoints(List<PointF> points) {
        this.points = points;
        return this;
    }

    @Override
    protected void buildAnimators() {
        if (points.isEmpty()) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        PointF start = points.get(0);
        float[] xs = new float[points.size() + 1];
        float[] ys = new float[points.size() + 1];
        for (int i = 0; i <= points.size(); i++) {
            PointF point = points.get(i % points.size());
            xs[i] = (point.x - start.x) * density;
            ys[i] = (point.y - start.y) * density;
        }
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "translationX", xs),
                ObjectAnimator.ofFloat(view, "translationY", ys));
    }
}
