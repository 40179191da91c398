/*
 * Draws a looping loading animation over an image view. It shows an outlined phone that squashes
 * and bobs, one of four mock screen layouts growing inside it, and drifting particles that fade in
 * and out. Below the phone it shows either a logo or a set of gapped lines. Every part reads the
 * shared frameCount as progress from 0 to 1 through its own piecewise-linear curve, so all the
 * parts stay in step over one 60-frame cycle. The private Controller owns the parts, draws them in
 * a fixed order and switches the layout each time the cycle wraps. Sizes come from radio and
 * center, which onLayout sets.
 */
package com.ralsadex.mie.launcher.lscreen.view.news;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralsadex.mie.launcher.lscreen.R;

/**
 * Frames advance once per draw pass rather than per unit of time, so the animation speed follows
 * how often the view is redrawn.
 */
public class ViewLoadingPhone extends AppCompatImageView {

    /**
     * When true, each onDraw requests another draw, which keeps the loop running; start and stop
     * flip it.
     */
    private boolean start;
    /**
     * Shared 1dp outline stroke used by the phone body, the layout lines and rectangle outlines,
     * and the bottom lines; its colour follows setThemeWhite.
     */
    private Paint paint;
    /**
     * Set in onLayout; radio is half the shorter side and is the unit for almost every size, so it
     * stays 0 until the first layout.
     */
    private int width , height , radio;
    /**
     * Midpoint of the view, also set in onLayout.
     */
    private PointF center = new PointF(0 , 0);
    /**
     * Created on first need by setSDK, setThemeWhite or onDraw; init calls setSDK, so it exists
     * from construction on.
     */
    private Controller controller;

    /**
     * Length of one cycle in frames; every curve divides frameCount by it.
     */
    private int totalFrameCount = 60;
    /**
     * Current frame within the cycle. Starting at 30 gives progress 0.5, the steady middle where
     * the phone rests and the layout is at full size.
     */
    private int frameCount = 30;

    public ViewLoadingPhone(Context context) {
        super(context);
        init();
    }

    public ViewLoadingPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewLoadingPhone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Sets up the outline paint, then picks the logo footer and the dark theme; setThemeWhite
     * overwrites the colour set here.
     */
    private void init(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Stroke only, so rectangles drawn with this paint are outlines; their fills come from
        // each layout's paint1.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dip2px(1));
        paint.setColor(0xffffffff);

        setSDK(false);
        setThemeWhite(false);
    }

    /**
     * Recomputes the geometry on every layout pass so the drawing follows size changes. Example: a
     * 300 by 200 view gives radio 100 and center (150, 100).
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
        radio = Math.min(width , height) / 2;
        center.set(width / 2 , height / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image view's own content is drawn first, so the animation is painted over it.
        super.onDraw(canvas);
        // Normally init has already created the controller, so this guard only matches the one in
        // the setters.
        if (controller == null){
            controller = new Controller();
        }
        // Draws the current frame and only then advances the count. When the count reaches 60 it
        // wraps to 0 and the next layout is chosen. At progress 0 getContentScale returns 0, so
        // the new layout starts invisible and grows in. The count advances on every draw, even
        // when start is false, so any redraw of a stopped view still moves one frame.
        controller.update(canvas);
        frameCount ++;
        if (frameCount >= totalFrameCount){
            frameCount = 0;
            controller.switchContent();
        }
        // Requesting a redraw from inside onDraw is what produces the next frame; without it the
        // view shows one frame and stays still.
        if (start){
            invalidate();
        }
    }

    /**
     * True shows the animated bottom lines under the phone, false shows the logo; the view redraws
     * so the switch appears at once.
     */
    public void setSDK(boolean isSDK) {
        if (controller == null){
            controller = new Controller();
        }
        controller.setSDK(isSDK);
        invalidate();
    }

    /**
     * Only sets the flag and asks for a draw; the loop continues from whatever frameCount holds.
     */
    public void start(){
        start = true;
        invalidate();
    }

    /**
     * Parks the cycle at its middle, frame 30 of 60, and resets to the first layout, so a restart
     * begins from a resting, full-size frame. No redraw is requested here, so the parked frame
     * shows on the next draw the view gets.
     */
    public void stop(){
        frameCount = totalFrameCount / 2;
        if (controller != null){
            controller.stop();
        }
        start = false;
    }

    /**
     * White theme uses white outlines, otherwise dark grey. Only paint colours change and no
     * redraw is requested, so the new colours show on the next draw.
     */
    public void setThemeWhite(boolean isThemeWhite) {
        if (controller == null){
            controller = new Controller();
        }
        controller.setThemeWhite(isThemeWhite);
        if (isThemeWhite){
            paint.setColor(0xffffffff);
        }else{
            paint.setColor(Color.parseColor("#323440"));
        }
    }

    /**
     * Holds one instance of every part, reused across frames; all four layouts share the one Phone
     * so they can read its current outline.
     */
    private class Controller{

        /**
         * Index into contents, kept in 0 to 3 by switchContent.
         */
        private int currentContent = 0;
        private Logo logo = new Logo();
        private BottomLines bottomLines = new BottomLines();
        private Phone phone = new Phone();
        private Smoke smoke = new Smoke();
        /**
         * Field default only; init's setSDK(false) replaces it straight away.
         */
        private boolean isSDK = true;
        /**
         * The order here is the order in which the layouts are shown.
         */
        private Content[] contents = {
                new Content1(phone) ,
                new Content2(phone) ,
                new Content3(phone) ,
                new Content4(phone)
        };
        /**
         * Field initialisers run top to bottom, so contents exists before this reads its first
         * entry.
         */
        private Content content = contents[currentContent];

        /**
         * Draw order sets stacking: footer, then phone, then layout, then particles on top. The
         * phone must update before the layout, because the layout reads the outline rectangle and
         * roundX that the phone has just computed for this frame.
         */
        private void update(Canvas canvas){
            if (isSDK){
                bottomLines.update(canvas);
            }else{
                logo.update(canvas);
            }
            phone.update(canvas);
            content.update(canvas);
            smoke.update(canvas);
        }

        /**
         * Steps through the four layouts and wraps back to the first. Example: index 3 becomes 4,
         * which is not below 4, so it goes back to 0.
         */
        private void switchContent(){
            currentContent ++;
            if (currentContent >= contents.length){
                currentContent = 0;
            }
            content = contents[currentContent];
        }

        /**
         * Returns to the first layout without touching frameCount; the caller resets that.
         */
        private void stop(){
            currentContent = 0;
            content = contents[currentContent];
        }

        private void setSDK(boolean isSDK) {
            this.isSDK = isSDK;
        }

        /**
         * Layout fills get a translucent tint with 0x33 alpha of the theme colour. The particle
         * and phone-bar colours are opaque here, though Smoke overrides the particle alpha on each
         * draw.
         */
        private void setThemeWhite(boolean isThemeWhite) {
            for (Content content : contents){
                content.paint1.setColor(Color.parseColor(isThemeWhite ? "#33ffffff" : "#33323440"));
            }
            smoke.paintSmoke.setColor(Color.parseColor(isThemeWhite ? "#ffffff" : "#323440"));
            phone.paintPhone.setColor(Color.parseColor(isThemeWhite ? "#ffffff" : "#323440"));
            logo.setLogoTheme(isThemeWhite);
        }
    }

    /**
     * Base for the four mock screen layouts. Each one draws inside the phone's current outline
     * rectangle, using the view's outline paint for strokes and its own paint1 for rectangle
     * fills.
     */
    private abstract class Content{

        protected Phone phone;
        /**
         * Fill colour for rectangles; setThemeWhite recolours it.
         */
        protected Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Content(Phone phone) {
            this.phone = phone;
            paint1.setStyle(Paint.Style.FILL);
            paint1.setColor(Color.parseColor("#33ffffff"));
        }

        protected abstract void update(Canvas canvas);

        /**
         * Grow, hold and shrink curve shared by all layouts. Below progress 1/3 it rises linearly
         * from 0 to 1, the middle third holds 1, and the last third falls back toward 0. Example:
         * frameCount 10 gives progress 0.1667 and scale 0.5; frameCount 50 gives 0.8333 and again
         * 0.5.
         */
        protected float getContentScale(){
            float scale = 1;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.33333334f){
                scale = 3 * progress;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                scale = 1;
            }else{
                scale = -3 * progress + 3;
            }
            return scale;
        }

    }

    /**
     * Layout with one long line, two short lines side by side below it, a large square on the left
     * and two small squares stacked on the right.
     */
    private class Content1 extends Content{

        /**
         * Reused each frame, so drawing creates no new objects.
         */
        private PointF leftTop1 , leftTop2 , leftTop3;
        private RectF rectF1 , rectF2 , rectF3;
        /**
         * Line widths and square sides are fractions of the phone's outline width times the
         * current scale; the corner factor is a fraction of each square's own width.
         */
        private float phone_content_line1_width = 0.8f;
        private float phone_content_line2_width = 0.3f;
        private float phone_content_line3_width = 0.3f;
        private float phone_content_rect1_size = 0.45f;
        private float phone_content_rect2_size = 0.2f;
        private float phone_content_rect3_size = 0.2f;
        private float phone_content_rect_corner = 0.1f;

        public Content1(Phone phone) {
            super(phone);
            leftTop1 = new PointF(0 , 0);
            leftTop2 = new PointF(0 , 0);
            leftTop3 = new PointF(0 , 0);
            rectF1 = new RectF(0 , 0 , 0 , 0);
            rectF2 = new RectF(0 , 0 , 0 , 0);
            rectF3 = new RectF(0 , 0 , 0 , 0);
        }

        @Override
        protected void update(Canvas canvas) {
            // Left-side items are inset from the outline by roundX, the phone's corner radius, and
            // vertical positions are fractions of the outline height.
            RectF phoneEdge = phone.getPhoneEdge();
            float roundX = phone.getRoundX();
            // Every length below is multiplied by this, so items grow out from fixed left and top
            // anchors as the scale rises.
            float controllerWidth = getContentScale();

            //line 1
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.25f ,
                    phoneEdge.left + roundX + phone_content_line1_width * controllerWidth * phoneEdge.width() ,
                    phoneEdge.top +  phoneEdge.height() * 0.25f ,
                    paint
            );
            //line 2
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.35f,
                    phoneEdge.left + roundX + phone_content_line2_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.35f,
                    paint
            );
            //line 3
            canvas.drawLine(
                    phoneEdge.left + phoneEdge.width() / 2f ,
                    phoneEdge.top + phoneEdge.height() * 0.35f,
                    phoneEdge.left + phoneEdge.width()/2 + phone_content_line3_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.35f,
                    paint
            );

            //rect 1
            leftTop1.set(phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.45f);
            // The square's side uses the outline width for both dimensions, so it stays square
            // even though the phone is taller than wide. Example: outline width 60 and scale 1
            // give a 27 by 27 square.
            rectF1.set(leftTop1.x ,
                    leftTop1.y ,
                    leftTop1.x + phone_content_rect1_size * controllerWidth * phoneEdge.width() ,
                    leftTop1.y + phone_content_rect1_size * controllerWidth * phoneEdge.width()
            );
            // The fill goes first and the outline over it, so the stroke stays visible on top of
            // the translucent fill.
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint1);
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint);
            //rect 2
            leftTop2.set(phoneEdge.left + phoneEdge.width() * 0.7f ,
                    phoneEdge.top + phoneEdge.height() * 0.45f);
            // Anchored at 70% of the outline width, so this square and the one below share a left
            // edge.
            rectF2.set(leftTop2.x ,
                    leftTop2.y ,
                    leftTop2.x + phone_content_rect2_size * controllerWidth * phoneEdge.width() ,
                    leftTop2.y + phone_content_rect2_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF2 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF2.width() , paint1);
            canvas.drawRoundRect(rectF2 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF2.width() , paint);
            //rect 3
            leftTop3.set(phoneEdge.left + phoneEdge.width() * 0.7f ,
                    phoneEdge.top + phoneEdge.height() * 0.6f);
            // Starts at 60% of the height, below the square above it. With outline height 120 and
            // width 60, the upper square spans 54 to 66 below the top at full scale, and this one
            // starts at 72.
            rectF3.set(leftTop3.x ,
                    leftTop3.y ,
                    leftTop3.x + phone_content_rect3_size * controllerWidth * phoneEdge.width() ,
                    leftTop3.y + phone_content_rect3_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF3 , phone_content_rect_corner * rectF3.width() ,
                    phone_content_rect_corner * rectF3.width() , paint1);
            canvas.drawRoundRect(rectF3 , phone_content_rect_corner * rectF3.width() ,
                    phone_content_rect_corner * rectF3.width() , paint);
        }

    }

    /**
     * Layout with three stacked short lines, two more lines lower down on the left, and two equal
     * squares on the right.
     */
    private class Content2 extends Content{

        private PointF leftTop1 , leftTop2;
        private RectF rectF1 , rectF2;
        /**
         * Line widths and the shared square side are fractions of the outline width.
         */
        private float phone_content_line1_width = 0.3f;
        private float phone_content_line2_width = 0.2f;
        private float phone_content_line3_width = 0.1f;
        private float phone_content_line4_width = 0.3f;
        private float phone_content_line5_width = 0.1f;
        private float phone_content_rect_size = 0.28f;
        private float phone_content_rect_corner = 0.1f;

        public Content2(Phone phone) {
            super(phone);
            leftTop1 = new PointF(0 , 0);
            leftTop2 = new PointF(0 , 0);
            rectF1 = new RectF(0 , 0 , 0 , 0);
            rectF2 = new RectF(0 , 0 , 0 , 0);
        }

        @Override
        protected void update(Canvas canvas) {
            RectF phoneEdge = phone.getPhoneEdge();
            float roundX = phone.getRoundX();
            float controllerWidth = getContentScale();

            //line 1
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.25f ,
                    phoneEdge.left + roundX + phone_content_line1_width * controllerWidth * phoneEdge.width() ,
                    phoneEdge.top +  phoneEdge.height() * 0.25f ,
                    paint
            );
            //line 2
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.32f,
                    phoneEdge.left + roundX + phone_content_line2_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.32f,
                    paint
            );
            //line 3
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.39f,
                    phoneEdge.left + roundX + phone_content_line3_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.39f,
                    paint
            );
            //line 4
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.53f,
                    phoneEdge.left + roundX + phone_content_line4_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.53f,
                    paint
            );
            //line 5
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.6f,
                    phoneEdge.left + roundX + phone_content_line5_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.6f,
                    paint
            );

            //rect 1
            leftTop1.set(phoneEdge.left + phoneEdge.width() * 0.6f,
                    phoneEdge.top + phoneEdge.height() * 0.25f);
            rectF1.set(leftTop1.x ,
                    leftTop1.y ,
                    leftTop1.x + phone_content_rect_size * controllerWidth * phoneEdge.width() ,
                    leftTop1.y + phone_content_rect_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint1);
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint);
            //rect 2
            leftTop2.set(phoneEdge.left + phoneEdge.width() * 0.6f,
                    phoneEdge.top + phoneEdge.height() * 0.53f);
            // At full scale the side is 0.28 of the outline width; with width 60 that is 16.8.
            rectF2.set(leftTop2.x ,
                    leftTop2.y ,
                    leftTop2.x + phone_content_rect_size * controllerWidth * phoneEdge.width() ,
                    leftTop2.y + phone_content_rect_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF2 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF2.width() , paint1);
            canvas.drawRoundRect(rectF2 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF2.width() , paint);
        }

    }

    /**
     * Layout with three lines of falling width above a row of three equal squares placed left,
     * centre and right.
     */
    private class Content3 extends Content{

        private PointF leftTop1 , leftTop2 , leftTop3;
        private RectF rectF1 , rectF2 , rectF3;
        private float phone_content_line1_width = 0.7f;
        private float phone_content_line2_width = 0.5f;
        private float phone_content_line3_width = 0.3f;
        private float phone_content_rect_size = 0.2f;
        private float phone_content_rect_corner = 0.1f;


        public Content3(Phone phone) {
            super(phone);
            leftTop1 = new PointF(0 , 0);
            leftTop2 = new PointF(0 , 0);
            leftTop3 = new PointF(0 , 0);
            rectF1 = new RectF(0 , 0 , 0 , 0);
            rectF2 = new RectF(0 , 0 , 0 , 0);
            rectF3 = new RectF(0 , 0 , 0 , 0);
        }

        @Override
        protected void update(Canvas canvas) {
            RectF phoneEdge = phone.getPhoneEdge();
            float roundX = phone.getRoundX();

            float controllerWidth = getContentScale();


            //line 1
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.3f ,
                    phoneEdge.left + roundX + phone_content_line1_width * controllerWidth * phoneEdge.width() ,
                    phoneEdge.top +  phoneEdge.height() * 0.3f ,
                    paint
            );
            //line 2
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.37f,
                    phoneEdge.left + roundX + phone_content_line2_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.37f,
                    paint
            );
            //line 3
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.44f,
                    phoneEdge.left + roundX + phone_content_line3_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.44f,
                    paint
            );

            //rect 1
            leftTop1.set(phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.51f);
            // The first square anchors at the left inset at 51% of the outline height, like the
            // other two.
            rectF1.set(leftTop1.x ,
                    leftTop1.y ,
                    leftTop1.x + phone_content_rect_size * controllerWidth * phoneEdge.width() ,
                    leftTop1.y + phone_content_rect_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint1);
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint);
            //rect 2
            leftTop2.set(center.x - phone_content_rect_size * controllerWidth * phoneEdge.width() / 2 ,
                    phoneEdge.top + phoneEdge.height() * 0.51f
            );
            // The left edge sits half a side to the left of center.x, so the square stays
            // horizontally centred as it grows. This matches the phone because the outline is also
            // centred on center.x.
            rectF2.set(leftTop2.x ,
                    leftTop2.y ,
                    leftTop2.x + phone_content_rect_size * controllerWidth * phoneEdge.width() ,
                    leftTop2.y + phone_content_rect_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF2 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF2.width() , paint1);
            canvas.drawRoundRect(rectF2 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF2.width() , paint);
            //rect 3
            leftTop3.set(phoneEdge.right - roundX - phone_content_rect_size * controllerWidth * phoneEdge.width() ,
                    phoneEdge.top + phoneEdge.height() * 0.51f
            );
            // The left edge is one side length in from the right inset, so the square grows
            // leftward and keeps its right edge fixed. Example: right edge 130, roundX 5 and side
            // 12 give a left edge at 113.
            rectF3.set(leftTop3.x ,
                    leftTop3.y ,
                    leftTop3.x + phone_content_rect_size * controllerWidth * phoneEdge.width() ,
                    leftTop3.y + phone_content_rect_size * controllerWidth * phoneEdge.width()
            );
            canvas.drawRoundRect(rectF3 , phone_content_rect_corner * rectF3.width() ,
                    phone_content_rect_corner * rectF3.width() , paint1);
            canvas.drawRoundRect(rectF3 , phone_content_rect_corner * rectF2.width() ,
                    phone_content_rect_corner * rectF3.width() , paint);
        }

    }

    /**
     * Layout with two lines above one wide banner rectangle.
     */
    private class Content4 extends Content{

        private PointF leftTop1;
        private RectF rectF1;
        private float phone_content_line1_width = 0.75f;
        private float phone_content_line2_width = 0.4f;
        private float phone_content_rect_height = 0.25f;
        /**
         * This corner factor is smaller than in the square layouts because the corner is taken
         * from the banner's much larger width.
         */
        private float phone_content_rect_corner = 0.05f;

        public Content4(Phone phone) {
            super(phone);
            leftTop1 = new PointF(0 , 0);
            rectF1 = new RectF(0 , 0 , 0 , 0);
        }

        @Override
        protected void update(Canvas canvas) {
            RectF phoneEdge = phone.getPhoneEdge();
            float roundX = phone.getRoundX();
            float controllerWidth = getContentScale();


            //line 1
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.27f ,
                    phoneEdge.left + roundX + phone_content_line1_width * controllerWidth * phoneEdge.width() ,
                    phoneEdge.top +  phoneEdge.height() * 0.27f ,
                    paint
            );
            //line 2
            canvas.drawLine(
                    phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.34f,
                    phoneEdge.left + roundX + phone_content_line2_width * controllerWidth * phoneEdge.width(),
                    phoneEdge.top + phoneEdge.height() * 0.34f,
                    paint
            );

            //rect 1
            leftTop1.set(phoneEdge.left + roundX ,
                    phoneEdge.top + phoneEdge.height() * 0.41f);
            // The banner spans the outline width minus one corner inset on each side, and its
            // height is a quarter of the outline height, both scaled. Example: width 60, roundX 5,
            // height 120 and scale 1 give 50 by 30.
            rectF1.set(leftTop1.x ,
                    leftTop1.y ,
                    leftTop1.x + (phoneEdge.width() - roundX * 2) * controllerWidth,
                    leftTop1.y + phone_content_rect_height * phoneEdge.height() * controllerWidth
            );
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint1);
            canvas.drawRoundRect(rectF1 , phone_content_rect_corner * rectF1.width() ,
                    phone_content_rect_corner * rectF1.width() , paint);
        }

    }

    /**
     * Outlined phone whose rectangle is recomputed every frame and read by the layouts through
     * getPhoneEdge and getRoundX.
     */
    private class Phone{

        private RectF phone_edge;
        private Paint paintPhone;
        /**
         * In units of radio, phone_width is the horizontal half-extent and also the extent above
         * center, while phone_height is the extent below center. Both are replaced each frame by
         * their curves.
         */
        private float phone_width = 0.3f;
        private float phone_height = 0.67f;
        private float roundX;
        private float roundY;
        /**
         * Fraction of radio by which the whole outline is lifted above center; also replaced each
         * frame.
         */
        private float phone_center_y_offset = 0.11f;
        /**
         * Corner radius as a fraction of phone_width times radio.
         */
        private float roundRadio = 0.05f;

        public Phone() {
            paintPhone = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintPhone.setStyle(Paint.Style.STROKE);
            // 2dp stroke for the short bar near the bottom; the body itself uses the 1dp outline
            // paint.
            paintPhone.setStrokeWidth(dip2px(2));
            paintPhone.setColor(0xffffffff);
            phone_edge = new RectF(0 , 0 , 0 , 0);
        }

        /**
         * Draws the body outline, a line just below the top, a line above the bottom and a short
         * bar between them, all placed from the rectangle built here.
         */
        private void update(Canvas canvas){
            phone_center_y_offset = getPhonePos();
            // Example at rest with radio 100 and center (100, 100): width 0.25, height 0.67 and
            // offset 0.11 give left 75, right 125, top 64 and bottom 156.
            phone_edge.set(center.x - radio * phone_width ,
                    center.y - radio * phone_width - phone_center_y_offset * radio ,
                    center.x + radio * phone_width ,
                    center.y + radio * phone_height - phone_center_y_offset * radio
            );
            phone_width = getPhoneWidth();
            phone_height = getPhoneHeight();
            // Corner radius from the current width, passed through dip2px, which scales by screen
            // density and rounds to a whole pixel. Example: radio 100 and width 0.25 give 1.25; at
            // density 2 that becomes 3.
            roundX = dip2px(roundRadio * phone_width * radio);
            // Same value as roundX, so the corners are circular arcs.
            roundY = dip2px(roundRadio * phone_width * radio);

            //draw phone
            canvas.drawRoundRect(phone_edge , roundX , roundY , paint);
            // The top line is one corner radius down from the top edge.
            canvas.drawLine(phone_edge.left , phone_edge.top + roundY , phone_edge.right , phone_edge.top + roundY , paint);
            // The bottom line sits two corner radii up, which leaves room for the bar one radius
            // up.
            canvas.drawLine(phone_edge.left , phone_edge.bottom - roundY * 2 , phone_edge.right , phone_edge.bottom - roundY * 2 , paint);
            // Inset by width / 2.6 from each side, the bar covers about the middle 23% of the
            // outline width.
            canvas.drawLine(phone_edge.left + phone_edge.width() / 2.6f , phone_edge.bottom - roundY , phone_edge.right - phone_edge.width() / 2.6f , phone_edge.bottom - roundY , paintPhone);
        }

        /**
         * Returns the live rectangle held in the field, so its values are those of the latest
         * update, and any change to it is overwritten on the next one.
         */
        public RectF getPhoneEdge() {
            return phone_edge;
        }

        public float getRoundX() {
            return roundX;
        }

        /**
         * Vertical lift curve. It starts at 0.5 at progress 0, dips to 0.02 at 2/9, climbs back to
         * 0.11 at 1/3 and holds there through the middle third. It then mirrors the same path back
         * to 0.5 at progress 1. Adjacent pieces meet, for example both give 0.02 at 2/9, so there
         * are no jumps.
         */
        private float getPhonePos(){
            float offset = 0.11f;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                offset = 0.5f + progress * -2.16f;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                offset = -0.16f + progress * 0.81f;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                offset = 0.11f;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                offset = 0.65f + progress * -0.81f;
            }else{
                offset = -1.66f + progress * 2.16f;
            }
            return offset;
        }

        /**
         * Widens from 0.25 to 0.3 at 2/9, returns to 0.25 at 1/3, holds, and mirrors that path
         * over the last third. It peaks while getPhoneHeight dips, so the phone flattens and then
         * recovers.
         */
        private float getPhoneWidth(){
            float width = 0.25f;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                width = 0.25f + progress * 0.225f;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                width = 0.4f + progress * -0.45f;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                width = 0.25f;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                width = -0.05f + progress * 0.45f;
            }else{
                width = 0.475f + progress * -0.225f;
            }
            return width;
        }

        /**
         * Drops from 0.67 to 0.57 at 2/9, springs back to 0.67 at 1/3, holds, and mirrors over the
         * last third. Example: frameCount 10 gives progress 0.1667 and height 0.67 - 0.075 =
         * 0.595.
         */
        private float getPhoneHeight(){
            float height = 0.67f;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                height = 0.67f + progress * -0.45f;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                height = 0.37f + progress * 0.9f;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                height = 0.67f;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                height = 1.27f + progress * -0.9f;
            }else{
                height = 0.22f + progress * 0.45f;
            }
            return height;
        }

    }

    /**
     * Footer shown when not in SDK mode: a logo image below the phone, in one of two colourings.
     */
    private class Logo{

        /**
         * Default only; init's setThemeWhite(false) switches it to the dark logo.
         */
        private boolean whiteTheme = true;
        private Drawable logoWhite;
        private Drawable logoBlack;

        /**
         * Both drawables are loaded once here; the theme flag only picks which one to draw.
         */
        public Logo() {
            logoWhite = getContext().getResources().getDrawable(R.drawable.onetouch_stream_white);
            logoBlack = getContext().getResources().getDrawable(R.drawable.onetouch_stream_black);
        }

        /**
         * The box is 1.6 radio wide and 0.16 radio tall, starting 0.2 radio from the left and 0.7
         * radio below center. Example: radio 100 and center (100, 100) give bounds 20, 170, 180,
         * 186.
         */
        private void update(Canvas canvas) {
            int left = (int) (radio * 0.2f);
            int top = (int) (center.y + radio * 0.7f);
            if (whiteTheme){
                logoWhite.setBounds(left, top, (int) (radio * 2 * 0.8) + left, (int) (radio * 2 * 0.08)+top);
                logoWhite.draw(canvas);
            }else{
                logoBlack.setBounds(left, top, (int) (radio * 2 * 0.8) + left, (int) (radio * 2 * 0.08)+top);
                logoBlack.draw(canvas);
            }
        }

        private void setLogoTheme(boolean isWhite){
            whiteTheme = isWhite;
        }
    }

    /**
     * Footer shown in SDK mode: one solid line with three shorter lines below it. Each shorter
     * line is split by a gap that slides along it while the lines stretch and shrink.
     */
    private class BottomLines{

        /**
         * Fixed layout values in units of radio: the first line sits 0.58 below center, and each
         * further line sits 0.08 lower.
         */
        private final float lineBase_y = 0.58f;
        private final float line_y_gap = 0.08f;
        private final float lineBase_width = 0.67f;
        private final float line_2_width = 0.38f;
        private final float line_3_width = 0.38f;
        private final float line_4_width = 0.28f;
        private final float line_2_3_offset_x = 0.04f;
        /**
         * Gap positions are fractions of each line's length; the constructor values are replaced
         * by the curves before update reads them.
         */
        private float gap_line2_x_start;
        private float gap_line2_x_end;
        private float gap_line3_x_start;
        private float gap_line3_x_end;
        private float gap_line4_x_start;
        private float gap_line4_x_end;
        /**
         * Gap length as a fraction of line length.
         */
        private float gap = 0.06f;
        private float scale;
        private float line2_length;
        private float line3_length;
        private float line4_length;

        public BottomLines() {
            gap_line2_x_start = 0.8f;
            gap_line2_x_end = gap_line2_x_start + gap;
            gap_line3_x_start = 0.25f;
            gap_line3_x_end = gap_line3_x_start + gap;
            gap_line4_x_start = 0.38f;
            gap_line4_x_end = gap_line4_x_start + gap * 2;
        }

        private void update(Canvas canvas){
            scale = getLineBottomScale();
            line2_length = radio * line_2_width * 2 * scale;
            line3_length = radio * line_3_width * 2 * scale;
            line4_length = radio * line_4_width * 2 * scale;

            //line 1
            canvas.drawLine(center.x - radio * lineBase_width ,
                    center.y + radio * lineBase_y ,
                    center.x + radio * lineBase_width ,
                    center.y + radio * lineBase_y ,
                    paint
            );

            //line 2
            gap_line2_x_start = getLineBottomGapPos2();
            gap_line2_x_end = gap_line2_x_start + gap;
            float x_2_1_start = center.x - radio * line_2_width * scale - radio * line_2_3_offset_x;
            float y_2_1_start = center.y + radio * (lineBase_y + line_y_gap);
            // The first piece runs from the line start to where the gap begins.
            canvas.drawLine(x_2_1_start ,
                    y_2_1_start ,
                    x_2_1_start + line2_length * gap_line2_x_start ,
                    y_2_1_start , paint);
            // The second piece resumes after the gap and runs to the line's right end, which
            // equals the start plus the length.
            canvas.drawLine(x_2_1_start + line2_length * gap_line2_x_end ,
                    y_2_1_start ,
                    center.x + radio * line_2_width * scale - radio * line_2_3_offset_x,
                    y_2_1_start , paint);

            //line 3
            gap_line3_x_start = getLineBottomGapPos3();
            gap_line3_x_end = gap_line3_x_start + gap;
            float x_3_1_start = center.x - radio * line_3_width * scale + radio * line_2_3_offset_x;
            float y_3_1_start = center.y + radio * (lineBase_y + line_y_gap * 2);
            canvas.drawLine(x_3_1_start,
                    y_3_1_start,
                    x_3_1_start + line3_length * gap_line3_x_start,
                    y_3_1_start, paint);
            canvas.drawLine(x_3_1_start + line3_length * gap_line3_x_end,
                    y_3_1_start,
                    center.x + radio * line_3_width * scale + radio * line_2_3_offset_x ,
                    y_3_1_start, paint);

            //line 4
            gap_line4_x_start = getLineBottomGapPos4();
            gap_line4_x_end = gap_line4_x_start + gap;
            float x_4_1_start = center.x - radio * line_4_width * scale;
            float y_4_1_start = center.y + radio * (lineBase_y + line_y_gap * 3);
            canvas.drawLine(x_4_1_start ,
                    y_4_1_start ,
                    x_4_1_start + line4_length * gap_line4_x_start ,
                    y_4_1_start , paint);
            canvas.drawLine(x_4_1_start + line4_length * gap_line4_x_end ,
                    y_4_1_start ,
                    center.x + radio * line_4_width * scale,
                    y_4_1_start , paint);
        }

        private float getLineBottomScale(){
            float scale = 1;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                scale = 1 + 0.9f * progress;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                scale = 1.6f + -1.8f * progress;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                scale = 1;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                scale = -0.2f + 1.8f * progress;
            }else{
                scale = 1.9f + -0.9f * progress;
            }
            return scale;
        }

        private float getLineBottomGapPos2(){
            float pos = 0.8f;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                pos = 0.7f + -0.81f * progress;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                pos = -0.04f + 2.52f * progress;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                pos = 0.8f;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                pos = 2.48f + -2.52f * progress;
            }else{
                pos = -0.11f + 0.81f * progress;
            }
            return pos;
        }

        private float getLineBottomGapPos3(){
            float pos = 0.25f;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                pos = 0.6f + 0.675f * progress;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                pos = 1.85f + -4.95f * progress;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                pos = 0.2f;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                pos = -3.1f + 4.95f * progress;
            }else{
                pos = 1.275f + -0.675f * progress;
            }
            return pos;
        }

        private float getLineBottomGapPos4(){
            float pos = 0.38f;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                pos = 0.5f + -0.9f * progress;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                pos = -0.3f + 2.7f * progress;
            }else if (progress >= 0.33333334f && progress < 0.6666667f){
                pos = 0.6f;
            }else if (progress >= 0.6666667f && progress < 0.7777778f){
                pos = 2.4f + -2.7f * progress;
            }else{
                pos = -0.4f + 0.9f * progress;
            }
            return pos;
        }
    }

    /**
     * Five small particles, three diamonds and two circles, that fade in after the phone settles,
     * drift apart, and fade out before the cycle ends.
     */
    private class Smoke{

        /**
         * Centres are fractions of 2 * radio measured from the view's top-left corner rather than
         * from center, so their placement is tied to the shorter side.
         */
        private PointF cent1 ;
        private PointF cent2 ;
        private PointF cent3 ;
        private PointF cent4 ;
        private PointF cent5 ;

        /**
         * Sizes are also fractions of 2 * radio: the side length for the diamonds and the radius
         * for the circles.
         */
        private float size1 = 0.03f;
        private float size2 = 0.01f;
        private float size3 = 0.022f;
        private float size4 = 0.02f;
        private float size5 = 0.03f;
        /**
         * Full drift distance as a fraction of 2 * radio.
         */
        private float moveLength = 0.05f;
        private Paint paintSmoke;


        public Smoke() {
            cent1 = new PointF(0.3f , 0.4f);
            cent2 = new PointF(0.2f , 0.55f);
            cent3 = new PointF(0.35f , 0.65f);
            cent4 = new PointF(0.8f , 0.45f);
            cent5 = new PointF(0.7f , 0.6f);
            paintSmoke = new Paint(Paint.ANTI_ALIAS_FLAG);
            paintSmoke.setStyle(Paint.Style.FILL);
            // setThemeWhite replaces this colour.
            paintSmoke.setColor(Color.parseColor("#ffffff"));
        }

        private void update(Canvas canvas){
            float smokeAlpha = getSmokeAlpha();
            // getSmokeAlpha() peaks at 1, so the alpha stays within 0..255. A value of 1 gives 51
            // and 2 gives 102. This also replaces the alpha from the colour set in setThemeWhite,
            // so only its RGB part survives.
            paintSmoke.setAlpha((int) (smokeAlpha * 255 / 5));
            float smokeOffset = getSmokeOffset();
            // Example: radio 100 and a full offset of 1 move the particles 10 pixels.
            float offset = moveLength * radio * 2 * smokeOffset;

            // Each diamond is a square rotated 45 degrees about its own centre; save and restore
            // keep that rotation from reaching the later draws.
            canvas.save();
            // Particles 1, 2 and 3 drift left by subtracting the offset, while 4 and 5 drift right
            // by adding it.
            float x1 = 2 * radio * cent1.x - offset;
            float y1 = 2 * radio * cent1.y;
            float size1 = 2 * radio * this.size1;
            canvas.rotate(45 , x1 , y1);
            canvas.drawRect(x1 - size1 /2 , y1 - size1 / 2 ,x1 + size1 / 2 , y1 + size1 / 2 , paintSmoke);
            canvas.restore();

            canvas.save();
            float x3 = 2 * radio * cent3.x - offset;
            float y3 = 2 * radio * cent3.y;
            float size3 = 2 * radio * this.size3;
            canvas.rotate(45 , x3 , y3);
            canvas.drawRect(x3 - size3 /2 , y3 - size3 / 2 ,x3 + size3 / 2 , y3 + size3 / 2 , paintSmoke);
            canvas.restore();

            canvas.save();
            float x5 = 2 * radio * cent5.x + offset;
            float y5 = 2 * radio * cent5.y;
            float size5 = 2 * radio * this.size5;
            canvas.rotate(45 , x5 , y5);
            canvas.drawRect(x5 - size5 /2 , y5 - size5 / 2 ,x5 + size5 / 2 , y5 + size5 / 2 , paintSmoke);
            canvas.restore();

            // Circles need no rotation, so they are drawn straight onto the canvas.
            canvas.drawCircle(2 * radio * cent2.x - offset, 2 * radio * cent2.y,2 * radio * size2,paintSmoke);

            canvas.drawCircle(2 * radio * cent4.x + offset, 2 * radio * cent4.y,2 * radio * size4,paintSmoke);
        }

        /**
         * Fade curve: 0 until 2/9, rising to 1 at 4/9, held to 2/3, falling back to 0 at 8/9 and
         * staying 0. Example: frameCount 20 gives progress 0.333 and alpha 0.5.
         */
        private float getSmokeAlpha(){
            float alpha = 0;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                alpha = 0;
            }else if (progress >= 0.22222222f && progress < 0.44444445f){
                alpha = -1 + 4.5f * progress;
            }else if (progress >= 0.44444445f && progress < 0.6666667f){
                alpha = 1;
            }else if (progress >= 0.6666667f && progress < 0.8888889f){
                alpha = 4 + -4.5f * progress;
            }else{
                alpha = 0;
            }
            return alpha;
        }

        /**
         * Drift curve: 0 until 2/9, rising to 1 at 1/3, then held at 1. The particles keep their
         * spread while they fade out, and they jump back only when the cycle wraps, at a point
         * where the alpha is already 0.
         */
        private float getSmokeOffset(){
            float offset = 1;
            float progress = frameCount * 1f / totalFrameCount;
            if (progress < 0.22222222f){
                offset = 0;
            }else if (progress >= 0.22222222f && progress < 0.33333334f){
                offset = -2 + 9 * progress;
            }else{
                offset = 1;
            }
            return offset;
        }

    }

    /**
     * Converts dp to pixels with the display density; adding 0.5 before the int cast rounds to the
     * nearest pixel for non-negative input. Example: 1dp at density 2.75 gives 3.25, stored as 3.
     */
    private int dip2px(float dpValue){
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5f);
    }
}
