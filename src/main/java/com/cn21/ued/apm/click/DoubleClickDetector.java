/*
 * Detects double taps by comparing each new touch-down, read from ActivityTouchHandler in
 * dispatch, with the previous tap record. A second tap counts when it is close enough in time
 * (doubleClickThreshold), and when close enough in distance for gaps above minInterval. It must
 * also land inside the first tap's target view, and it then publishes a ClickEvent. Gaps under
 * maxInterval feed a static histogram shared by all instances. Once enough samples arrive,
 * recordInterval retunes this instance's threshold. attach must run before dispatch so touchSlop
 * and maxMoveDistance are set.
 */
package com.cn21.ued.apm.click;

import android.app.Activity;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cn21.ued.apm.path.ActivityTouchHandler;
import com.cn21.ued.apm.monitor.event.TouchRecord;

import java.util.Map;

/**
 * 双击事件检测器.
 * 检测到双击时发出{@link com.cn21.ued.apm.click.DoubleClickDetector.ClickEvent}。
 * <br/>
 * <p/>
 * 双击检测的默认间隔为({@code 120 ~ 500 ms})，并根据用户的点击间隔统计动态调节检测间隔。
 */
public class DoubleClickDetector extends BaseModule {

    private static int minInterval = 120;
    private static int maxInterval = 500;
    private static int minBucketWidth = 20;
    private static int minSampleCount = 10;
    /**
     * Keys are interval buckets; the key maxInterval holds the running sample total, which cannot
     * collide because recorded gaps stay below maxInterval, so buckets stay below 25.
     */
    private static SparseIntArray intervalHistogram = new SparseIntArray();

    private float touchSlop;        //TouchSlop
    private float maxMoveDistance;    //screen width - touchSlop

    private int[] location = new int[2];
    /**
     * Starts at the midpoint, (120 + 500) >> 1 = 310 ms, until enough samples adapt it.
     */
    private int doubleClickThreshold = (minInterval + maxInterval) >> 1;
    private boolean skipNext = false;

    private boolean adaptive = true;

    public DoubleClickDetector(String tag) {
        super(tag);
    }

    @Override
    public void attach(ActivityTouchHandler activityTouchHandler,
                       Activity activity) {
        super.attach(activityTouchHandler, activity);
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // If the screen is narrower than the slop this is not positive and dispatch skips the
        // distance test.
        this.maxMoveDistance = activity.getResources().getDisplayMetrics().widthPixels - touchSlop;
    }

    @Override
    public boolean dispatch(ActivityTouchHandler activityTouchHandler) {
        boolean intercepted = false;
        boolean isDoubleClick = false;

        TouchRecord touchData = activityTouchHandler.getTouchData();
        TouchRecord lastState = activityTouchHandler.getTouchState();

        if (skipNext) {
            skipNext = false;
            return false;
        }

        if (touchData != null && lastState != null && lastState.isTap(touchSlop)) {

            // Gap from the end of the previous tap to this down, truncated to int milliseconds.
            int delta = (int) (touchData.getDownTime() - lastState.getLastTime());
            // Both bounds are strict: a zero or negative gap, or one equal to the threshold, is
            // never a double tap.
            if (0 < delta && delta < doubleClickThreshold) {
                isDoubleClick = true;
                // Very fast second taps (gap at or below 120 ms) skip the distance test, so any
                // position within the view passes.
                if (maxMoveDistance > 0 && delta > minInterval) {
                    float signedDeltaX = touchData.getDownX() - lastState.getLastX();
                    float signedDeltaY = touchData.getDownY() - lastState.getLastY();
                    isDoubleClick = Math.sqrt(signedDeltaX * signedDeltaX + signedDeltaY * signedDeltaY) < maxMoveDistance;
                }
            }

            if (isDoubleClick) {
                View processView = lastState.getTarget();
                // The second down must also fall within the bounds of the view hit by the first
                // tap; a null target rejects it.
                isDoubleClick = isInView(touchData.getDownX(), touchData.getDownY(), processView);
                if (isDoubleClick) {
                    publishEvent(new ClickEvent(processView, getTag(), touchData, doubleClickThreshold));
                }
            }

            // Every previous-tap gap under maxInterval is recorded, whether or not it was a double
            // tap; non-positive gaps are dropped inside recordInterval.
            if (adaptive && delta < maxInterval) {
                recordInterval(delta);
            }

            intercepted = isDoubleClick;
        }

        return intercepted;
    }

    private boolean isInView(float clickX, float clickY, View processView) {
        if (processView != null) {
            processView.getLocationInWindow(location);
            float l = location[0];
            float r = l + processView.getWidth();
            float t = location[1];
            float b = t + processView.getHeight();
            return clickX >= l && clickX <= r && clickY >= t && clickY <= b;
        }
        return false;
    }

    void recordInterval(int interval) {
        if (interval > 0) {
            // Width is 20 ms; a 250 ms gap goes to bucket 12, while a 15 ms gap is raised to
            // bucket 1.
            int bucketWidth = Math.max(10, minBucketWidth);
            int bucket = Math.max(1, interval / bucketWidth);

            intervalHistogram.put(bucket, intervalHistogram.get(bucket, 0) + 1);
            // the total sample count is kept under the maxInterval key
            int sampleCount = intervalHistogram.get(maxInterval, 0) + 1;
            intervalHistogram.put(maxInterval, sampleCount);

            // e and e2 are the mean and mean square of bucket indices over the batch.
            if (sampleCount >= minSampleCount) {
                int counter = intervalHistogram.size();
                float e = 0, e2 = 0, count = sampleCount;
                for (int i = 0; i < counter; i++) {
                    int key = intervalHistogram.keyAt(i);
                    if (key == maxInterval) {
                        continue;
                    }

                    float sample = key;
                    int occurrence = intervalHistogram.get(key);
                    e += (occurrence * sample) / count;
                    e2 += (occurrence * (sample * sample)) / count;
                }

                if (e != 0) {
                    // Example: five samples in bucket 10 and five in 14 give e = 12, e2 = 148,
                    // spread 2 buckets = 40 ms, average 250 ms, weight 0.16, threshold 250·0.84 +
                    // 120·0.16 ≈ 229 ms. Wider spread pulls the threshold toward minInterval.
                    int deviation = (int) (Math.sqrt(e2 - e * e) * bucketWidth);
                    int avgHistogramValue = Math.round(e * bucketWidth) + bucketWidth / 2;
                    int avgInterval = Math.max(avgHistogramValue, minInterval);
                    float weight = Math.min(1, (float) deviation / avgInterval);
                    int adaptiveThreshold = (int) (avgInterval * (1 - weight) + minInterval * weight);
                    if (adaptiveThreshold != doubleClickThreshold) {
                        doubleClickThreshold = adaptiveThreshold;
                    }
                }
                // Clearing also resets the total, so each retune uses a fresh batch of
                // minSampleCount gaps.
                intervalHistogram.clear();
            }
        }
    }

    /**
     * Carries the first tap's view, the second down's time and truncated coordinates, and as its
     * interval the threshold in force, not the measured gap.
     */
    public static class ClickEvent extends BaseEvent {

        private int clickX;
        private int clickY;
        private int clickInterval;

        private ClickEvent(View clickView, String tag, TouchRecord downTouch, int interval) {
            super(clickView, tag, downTouch.getDownTime());
            this.clickX = (int) downTouch.getDownX();
            this.clickY = (int) downTouch.getDownY();
            clickInterval = interval;
        }

        public int getClickX() {
            return clickX;
        }

        public int getClickY() {
            return clickY;
        }

        public int getClickInterval() {
            return clickInterval;
        }

        @Override
        protected void appendDescription(StringBuilder sb) {
            sb.append(getViewDescription(getView())).append("{");
            sb.append("clickX=").append(getClickX()).append(',');
            sb.append("clickY=").append(getClickY()).append(',');
            sb.append("clickInterval=").append(getClickInterval()).append(',');
            sb.append("time=").append(formatTime(getTimestamp(), null)).append(',');
            // Turns the trailing comma into the closing brace.
            sb.setCharAt(sb.length() - 1, '}');
        }

        @Override
        protected void fillMap(Map<String, Object> map) {
            super.fillMap(map);
            map.put("clickX", getClickX());
            map.put("clickY", getClickY());
            map.put("timestamp", getTimestamp());
            View view = getView();
            if (view != null) {

                // viewPosition is the view's index among its siblings, present only when the
                // parent is a ViewGroup.
                if (view.getParent() instanceof ViewGroup) {
                    map.put("viewPosition", ((ViewGroup) view.getParent()).indexOfChild(view));
                }

                int[] locations = {0, 0};
                // Bounds use screen coordinates, whereas isInView tests against window
                // coordinates.
                view.getLocationOnScreen(locations);
                int l = locations[0];
                int t = locations[1];
                int r = locations[0] + view.getWidth();
                int b = locations[1] + view.getHeight();
                map.put("viewBounds", "(" + l + "," + t + "," + r + "," + b + ")");
            }
        }
    }
}
