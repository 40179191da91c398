/*
 * Draws a frame-by-frame loading animation sized from the smaller side of the view. start()
 * shrinks three centred balls, then splits each into a copy rising to an outer ring and an
 * original falling to an inner ring. When all six arrive, two grey rings with white arcs spin
 * until stop() returns to the static idle drawing. onDraw advances one step per frame and calls
 * invalidate() to request the next, so speed follows the frame rate. The balls report the end of
 * each phase to slideFinish, smallFinish or moveFinish, which share slideFinishCount to decide
 * when every ball is done and the status can advance.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ViewLoading extends ImageView {

    private Paint mPaint;
    /**
     * diameter is the smaller of width and height; every size, speed and range below is a fraction
     * of it, so the animation scales with the view.
     */
    private int width, height, diameter;
    private Point center = new Point(0, 0);
    private boolean layouted= false;

    /**
     * These fractions are diameters and are halved when used: a ball starts at radius diameter*0.1
     * and stops shrinking at diameter*0.05 or less.
     */
    private final float ballSize = 0.2f;
    private final float ballSizeSmall = 0.1f;
    private Ball ball1, ball2, ball3;
    private Ball ball1Clone, ball2Clone, ball3Clone;
    /**
     * Speeds are distances per frame: with diameter 100 a ball moves 2 px and shrinks 1.5 px each
     * frame.
     */
    private final float slideRange = 0.33f;
    private final float slideSpeed = 0.02f;
    private final float smallSpeed = 0.015f;
    private final int slideCount = 1;

    /**
     * The drawn ring radius subtracts half the stroke, so the stroke's outer edge stays at 0.9 or
     * 0.6 of diameter; with diameter 100 the rings sit at radius 43 and 29.
     */
    private final float circleSmallSize = 0.6f;
    private final float circleBigSize = 0.9f;
    private final float circleStrokeWidthBig = 0.04f;
    private final float circleStrokeWidthSmall = 0.02f;
    private Circle circleBig, circleSmall;

    private enum Status{
        IDLE, SLIDE, SMALL, MOVE, ROUND
    }
    private Status status = Status.IDLE;
    /**
     * Counts balls that have reported the end of the current phase; each finish method resets it
     * once its target count is reached.
     */
    private int slideFinishCount = 0;

    public ViewLoading(Context context) {
        super(context);
        init();
    }

    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        diameter = Math.min(width, height);
        center.set(width/2, height/2);
        // Balls and rings are built on the first layout only; later layouts just recentre the
        // balls, which also resets their radius through setCenter.
        if(ball1==null){
            ball1 = new Ball(Color.parseColor("#ffffff"), 0);
            ball2 = new Ball(Color.parseColor("#838383"), 4);
            ball3 = new Ball(Color.parseColor("#838383"), 8);
        }
        ball1.setCenter(center);
        ball2.setCenter(center);
        ball3.setCenter(center);
        if(circleBig==null){
            circleBig = new Circle(diameter*circleBigSize/2- diameter*circleStrokeWidthBig/2, true);
            circleSmall = new Circle(diameter*circleSmallSize/2- diameter*circleStrokeWidthSmall/2, false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // IDLE draws the rings once and does not invalidate, so the frame loop stops; every other
        // status draws one step and schedules another frame.
        if(status == Status.IDLE){
            circleBig.draw(canvas);
            circleSmall.draw(canvas);
        }else{
            if (status == Status.SLIDE) {
                ball3.update(canvas);
                ball2.update(canvas);
                ball1.update(canvas);
            } else if (status == Status.SMALL) {
                ball3.small(canvas);
                ball2.small(canvas);
                ball1.small(canvas);
            } else if (status == Status.MOVE){
                ball3.move(canvas);
                ball3Clone.move(canvas);
                ball2.move(canvas);
                ball2Clone.move(canvas);
                ball1.move(canvas);
                ball1Clone.move(canvas);
            } else if (status == Status.ROUND) {
                circleBig.update(canvas);
                circleSmall.update(canvas);
            }
            invalidate();
        }
    }

    /**
     * Jumps straight to the spinning rings, reusing the current Circle objects with whatever arc
     * state they already hold.
     */
    public void round(){
        status = Status.ROUND;
        slideFinishCount = 0;
        invalidate();
    }

    /**
     * Fresh balls clear each ball's timers and direction; their delays of 0, 4 and 8 frames
     * stagger the later moves.
     */
    public void start() {
        slideFinishCount = 0;
        status = Status.SMALL;
        ball1 = new Ball(Color.parseColor("#ffffff"), 0);
        ball2 = new Ball(Color.parseColor("#838383"), 4);
        ball3 = new Ball(Color.parseColor("#838383"), 8);
        ball1.setCenter(center);
        ball2.setCenter(center);
        ball3.setCenter(center);
        invalidate();
    }

    public void stop() {
        status = Status.IDLE;
        invalidate();
    }

    private enum SlideStatus {
        UP, DOWN, RESET, FINISH
    }

    /**
     * Holds one ball's position, radius and per-phase state; it reads the outer center and
     * diameter, so the view must be laid out first.
     */
    private class Ball {
        private Paint paint;
        /**
         * delay is how many frames the ball waits before moving; time counts those frames, and
         * action turns true once time reaches delay.
         */
        private long delay = 0;
        private long time = 0;
        private PointF ballCenter = new PointF(0, 0);
        private float radio;
        private boolean action;
        private SlideStatus slideDir = SlideStatus.UP;
        private int slideCountValue = 0;

        public Ball(int color, long delay) {
            this.delay = delay;
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
        }

        private void setCenter(Point center) {
            ballCenter.set(center.x, center.y);
            radio = diameter * ballSize / 2;
        }

        /**
         * Waits out the delay, rises slideRange/2 above centre, falls the same distance below it,
         * repeats for slideCount cycles, then climbs back to centre at half speed and reports.
         * With diameter 100 each leg is 16.5 px at 2 px per frame.
         */
        private void update(Canvas canvas) {
            boolean finished = false;
            if (!action) {
                time++;
                if (time >= delay) {
                    action = true;
                }
            } else {
                if (slideDir == SlideStatus.UP) {
                    ballCenter.y -= diameter * slideSpeed;
                    if (ballCenter.y <= center.y - diameter * slideRange / 2)
                        slideDir = SlideStatus.DOWN;
                } else if (slideDir == SlideStatus.DOWN) {
                    ballCenter.y += diameter * slideSpeed;
                    if (ballCenter.y >= center.y + diameter * slideRange / 2) {
                        slideDir = SlideStatus.UP;
                        slideCountValue++;
                        if (slideCountValue == slideCount)
                            slideDir = SlideStatus.RESET;
                    }
                } else if (slideDir == SlideStatus.RESET) {
                    ballCenter.y -= diameter * slideSpeed / 2;
                    if (ballCenter.y <= center.y) {
                        slideDir = SlideStatus.FINISH;
                        finished = true;
                    }
                }
            }
            canvas.drawCircle(ballCenter.x, ballCenter.y, radio, paint);
            if (finished) {
                slideFinish();
            }
        }

        /**
         * With diameter 100 the radius goes 10, 8.5, 7, 5.5, 4 and finishes on the fourth frame,
         * when it is 5 or less. All balls shrink at the same rate, so all three report in the same
         * frame.
         */
        private void small(Canvas canvas) {
            radio -= diameter * smallSpeed;
            boolean finished = false;
            if (radio <= diameter * ballSizeSmall / 2)
                finished = true;
            canvas.drawCircle(ballCenter.x, ballCenter.y, radio, paint);
            // Sets the original up for MOVE: it will head DOWN to the inner ring after waiting out
            // its delay again.
            if (finished) {
                slideDir = SlideStatus.DOWN;
                time = 0;
                action = false;
                smallFinish();
            }
        }

        /**
         * finished starts true but only counts in the moving branch. The frame that reaches a ring
         * sets FINISH and reports once; later frames fall into the last else and stay silent. A
         * ball is not drawn while it waits.
         */
        private void move(Canvas canvas) {
            boolean finished = true;
            if (!action) {
                time++;
                if (time >= delay) {
                    action = true;
                }
            } else {
                if (slideDir == SlideStatus.UP) {
                    ballCenter.y -= diameter * slideSpeed;
                    // Stops on the big ring's stroke: with diameter 100 that is 43 px above
                    // centre, about 22 frames at 2 px per frame.
                    if (ballCenter.y <= center.y - diameter * circleBigSize / 2 +
                            diameter * circleStrokeWidthBig / 2)
                        slideDir = SlideStatus.FINISH;
                    else
                        finished = false;
                } else if (slideDir == SlideStatus.DOWN) {
                    ballCenter.y += diameter * slideSpeed;
                    // Stops on the small ring's stroke, 29 px below centre with diameter 100,
                    // which takes about 15 frames.
                    if (ballCenter.y >= center.y + diameter * circleSmallSize / 2 -
                            diameter * circleStrokeWidthSmall / 2)
                        slideDir = SlideStatus.FINISH;
                    else
                        finished = false;
                } else
                    finished = false;
                canvas.drawCircle(ballCenter.x, ballCenter.y, radio, paint);
                if (finished) {
                    moveFinish();
                }
            }
        }

        /**
         * The copy shares this ball's Paint, so it keeps the same colour despite the WHITE passed
         * in. It starts UP with time 0 and action false, so it waits its own delay before rising.
         */
        private Ball cloneBall() {
            Ball ball = new Ball(Color.WHITE, this.delay);
            ball.paint = this.paint;
            ball.delay = this.delay;
            ball.time = 0;
            ball.ballCenter = new PointF(this.ballCenter.x, this.ballCenter.y);
            ball.radio = this.radio;
            ball.slideDir = SlideStatus.UP;
            return ball;
        }
    }

    private void slideFinish() {
        slideFinishCount++;
        if (slideFinishCount == 3) {
            status = Status.SMALL;
            slideFinishCount = 0;
        }
    }

    /**
     * The third report means all three balls are small; the copies take the balls' current centre
     * and radius before MOVE begins.
     */
    private void smallFinish() {
        slideFinishCount++;
        if (slideFinishCount == 3) {
            status = Status.MOVE;
            ball1Clone = ball1.cloneBall();
            ball2Clone = ball2.cloneBall();
            ball3Clone = ball3.cloneBall();
            slideFinishCount = 0;
        }
    }

    /**
     * Six reports, from three balls and three copies, end MOVE; new rings start the ROUND arc
     * cycle from zero sweep.
     */
    private void moveFinish() {
        slideFinishCount++;
        if (slideFinishCount == 6) {
            status = Status.ROUND;
            slideFinishCount = 0;
            circleBig = new Circle(diameter*circleBigSize/2- diameter*circleStrokeWidthBig/2, true);
            circleSmall = new Circle(diameter*circleSmallSize/2- diameter*circleStrokeWidthSmall/2, false);
        }
    }
    /**
     * Draws a grey ring with a white arc. top selects the big ring, whose arc starts at 270
     * degrees (straight up on the clockwise canvas); otherwise it is the small ring starting at 90
     * degrees (straight down), where the originals stopped.
     */
    private class Circle {
        private float radio;
        private boolean top;
        private RectF rectF;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float sweepAngle;
        private  float startAngle;
        private boolean increase = true;
        private float startAngleIncreaseCount = 0;
        private float sweepAngleIncreaseCount = 0;

        public Circle(float radio, boolean top) {
            this.top = top;
            this.radio = radio;
            rectF = new RectF(center.x - radio, center.y - radio,
                    center.x + radio, center.y + radio);
            if(top){
                startAngle = 270;
            }
            else{
                startAngle = 90;
            }
        }

        private void draw(Canvas canvas) {
            paint.setColor(Color.parseColor("#838383"));
            paint.setStrokeWidth(diameter * (top? circleStrokeWidthBig : circleStrokeWidthSmall));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(center.x, center.y, radio, paint);

            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawArc(rectF, top?180:270, 270, false, paint);
        }

        private void update(Canvas canvas) {
            paint.setColor(Color.parseColor("#838383"));
            paint.setStrokeWidth(diameter * (top? circleStrokeWidthBig : circleStrokeWidthSmall));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(center.x, center.y, radio, paint);

            // Grow phase: the sweep rises 9 degrees a frame and reaches 270 after 30 frames.
            if(increase){
                sweepAngle += 9;
                sweepAngleIncreaseCount += 9;
                if(sweepAngleIncreaseCount >= 270) {
                    sweepAngleIncreaseCount = 0;
                    increase = false;
                }
            }
            else{
                // Chase phase: the start advances 18 degrees a frame while the sweep shrinks by
                // 13.5. After 20 frames the start has turned a full 360 and the sweep is back to
                // 0, so growth begins again.
                startAngle += 18;
                sweepAngle -= 13.5;
                startAngleIncreaseCount += 18;
                if(startAngleIncreaseCount >= 360){
                    startAngleIncreaseCount = 0;
                    increase = true;
                }
            }
            paint.setColor(Color.parseColor("#ffffff"));
            canvas.drawArc(rectF, startAngle, sweepAngle, false, paint);
        }
    }
}
