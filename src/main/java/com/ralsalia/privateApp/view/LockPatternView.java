/*
 * Draws a 3×3 grid of touch targets and records the order in which a finger passes over them as a
 * lock pattern. Touch events go from onTouchEvent to the down, move and up handlers, which add hit
 * cells to the shared list sCells and switch the display mode through setPattern. Each setPattern
 * call ends in a redraw, and drawToCanvas paints every cell by its status and then the joining
 * lines. Cell positions come from the measured width, which must equal the height. Listeners hear
 * onPatternStart on each touch down and get the live selection list on touch up.
 */
package com.ralsalia.privateApp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.ralsalia.launcher.R;
import com.ralsalia.privateApp.util.LockPatternUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义LockPatternView，重新绘制实现自定义各个cell
 *
 */
public class LockPatternView extends View {
    // 是否启用移动
    private boolean isActionMove = false;
    // 是否监听点击事件
    private boolean isActionDown = false;
    // 是否监听抬起事件
    private boolean isActionUp = true;
    // 宽
    private int width;
    // 高
    private int height;
    // 移动的x点
    private float movingX;
    // 移动的Y点
    private float movingY;
    // 宫格圆的半径
    private int cellRadius;
    // 中心的半径
    private int cellInnerRadius = 6;
    // 默认的实心宫格宽度7
    private int cellInnerFillRadius = 7;
    // 宫格的盒子宽度
    private int cellBoxWidth;
    // 默认宫格的paint
    private Paint defaultPaint;
    // 默认选中宫格的paint
    private Paint selectPaint;
    // 错误的paint
    private Paint errorPaint;
    // 移动画线的paint
    private Paint drawLinePaint;
    // 错误的画线paint
    private Paint errorDrawLinePaint;
    // 宫格
    private Cell[][] mCells = new Cell[3][3];
    // 选中的宫格
    private List<Cell> sCells = new ArrayList<Cell>();
    private OnPatternListener patterListener;

    DisplayMode mDisplayMode = DisplayMode.DEFAULT;// 初始为Default模式

    /**
     * DEFAULT clears the selection, ERROR repaints the selected cells in red, and NORMAL leaves
     * cell statuses as they are while a pattern is drawn or shown.
     */
    public enum DisplayMode {
        DEFAULT, NORMAL, ERROR;
    }

    private boolean mEnableHapticFeedback = true; // 启用摇动反馈

    /**
     * Delay in milliseconds before the posted clear runs; postClearPatternRunnable replaces it
     * only when given a non-negative value, so a negative argument reuses the last delay.
     */
    private long delayTime = 600;

    /**
     * 开始的间隔距离
     */
    private int offset = 10;

    // 宫格中心格子圆环的粗细
    private int cellInnerStrokeWidth = 2;
    // 画笔线条的粗细
    private int lineStrokeWidth = 4;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockPatternView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Sizes are converted to pixels before the geometry is derived from them, and the cells must
     * exist before onMeasure repositions them. Width is still 0 at this point, so the positions
     * set now are recomputed in onMeasure.
     */
    private void init() {
        initAttr();
        initCellSize();
        init9Cells();
        initPaints();
    }

    private void initAttr() {
        // 转成px
        offset = dp2px(offset);
        cellInnerRadius = dp2px(cellInnerRadius);
        cellInnerFillRadius = dp2px(cellInnerFillRadius);
        cellInnerStrokeWidth = dp2px(cellInnerStrokeWidth);
        lineStrokeWidth = dp2px(lineStrokeWidth);
    }

    /**
     * 初始化宫格大小
     */
    private void initCellSize() {
        // Example at width 900px with offset 30px (10dp at density 3): the usable span is 840, so
        // cellRadius is 840 / 4.333 / 2 ≈ 96.9, truncated to 96, and cellBoxWidth is 280.
        cellRadius = (int) (((width - offset * 2) / 4.3333333333f / 2));
        cellBoxWidth = (width - offset * 2) / 3;
    }

    private int dp2px(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 初始化九宫格参数
     */
    private void init9Cells() {
        int distance = cellBoxWidth / 2;
        int left = cellBoxWidth + distance - cellRadius;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // index runs 1 to 9 row by row, the same numbering setDefaultSelectedCell parses.
                mCells[i][j] = new Cell(cellRadius + offset + left * j, cellRadius + offset + left * i, i, j, i * 3 + j + 1);
            }
        }
    }

    /**
     * 初始画笔
     */
    private void initPaints() {
        // default cell Paint
        defaultPaint = new Paint();
        defaultPaint.setColor(getResources().getColor(com.ralsadex.ad.R.color.white));
        defaultPaint.setStrokeWidth(cellInnerStrokeWidth);
        defaultPaint.setStyle(Paint.Style.STROKE);
        defaultPaint.setAntiAlias(true);

        selectPaint = new Paint();
        selectPaint.setStyle(Paint.Style.FILL);
        selectPaint.setColor(getResources().getColor(R.color.white_33));
        selectPaint.setAntiAlias(true);

        errorPaint = new Paint();
        errorPaint.setColor(getResources().getColor(R.color.red_33F42850));
        errorPaint.setStyle(Paint.Style.FILL);
        errorPaint.setAntiAlias(true);

        // 线条画笔
        drawLinePaint = new Paint();
        drawLinePaint.setColor(getResources().getColor(R.color.white_99));
        drawLinePaint.setStrokeCap(Paint.Cap.ROUND);
        drawLinePaint.setStrokeWidth(lineStrokeWidth);
        drawLinePaint.setAntiAlias(true);

        // 错误的线条画笔
        errorDrawLinePaint = new Paint();
        errorDrawLinePaint.setColor(getResources().getColor(R.color.red_99F42850));
        errorDrawLinePaint.setStrokeWidth(lineStrokeWidth);
        errorDrawLinePaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawToCanvas(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // The grid layout assumes a square; any other measured size ends layout with an exception.
        if (width != height) throw new IllegalArgumentException("the width must be equals height");

        // 初始化宫格位置
        initCellSize();
        // Only x and y change, so the existing Cell objects, their statuses and the selection
        // survive a re-measure.
        set9CellsSize();

        invalidate();
    }

    /**
     * 重置宫格的坐标
     */
    private void set9CellsSize() {
        int distance = cellBoxWidth / 2;
        // With the numbers from initCellSize (radius 96, box 280, offset 30): distance is 140 and
        // the step is 280 + 140 - 96 = 324, giving centres at 126, 450 and 774, so the middle
        // column sits at width / 2 and the outer circles end 30px from each edge.
        int left = cellBoxWidth + distance - cellRadius;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                mCells[i][j].setX(cellRadius + offset + left * j);
                mCells[i][j].setY(cellRadius + offset + left * i);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            handleActionDown(x, y);
            break;

        case MotionEvent.ACTION_MOVE:
            handleActionMove(x, y);
            break;

        case MotionEvent.ACTION_UP:
            handleActionUp();
            break;

        default:
            // 比如出现多个触点等其他情况
            break;
        }
        // Returning true for every action, including ACTION_DOWN, keeps the view receiving the
        // rest of the gesture's events.
        return true;
    }

    // 回调接口
    public interface OnPatternListener {

        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    /**
     * Status chooses how drawToCanvas paints the cell and which paint its incoming line uses; row
     * and column let getCellBetweenTwoCells find the cell lying between two picks.
     */
    public class Cell {
        public static final int STATE_NORMAL = 0;
        public static final int STATE_CHECK = 1;
        public static final int STATE_CHECK_ERROR = 2;

        private int x;// x点
        private int y;// y点
        private int row;
        private int column;
        private int status = STATE_NORMAL;// 默认状态
        private int index;

        public Cell(int x, int y, int row, int column, int index) {
            this.x = x;
            this.y = y;
            this.row = row;
            this.column = column;
            this.index = index;
        }

        public Cell() {

        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getStatus() {
            return status;
        }

        public int getIndex() {
            return index;
        }

        public void setX(int x) {
            this.x = x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    // 清除手势的动作
    private Runnable mClearPatternRunnable = new Runnable() {
        public void run() {
            setPattern(DisplayMode.DEFAULT);
        }
    };

    public void postClearPatternRunnable(long msec) {
        if (msec >= 0) {
            delayTime = msec;
        }
        // Removing first keeps at most one clear pending, so repeated calls restart the countdown
        // instead of stacking clears.
        removeCallbacks(mClearPatternRunnable);
        postDelayed(mClearPatternRunnable, delayTime);

    }

    public void removePostClearPatternRunnable() {
        removeCallbacks(mClearPatternRunnable);
    }

    /**
     * 结果回调接口
     *
     */
    public void setOnPatternListener(OnPatternListener patterListener) {
        this.patterListener = patterListener;
    }

    /**
     * 手势松开
     */
    private void handleActionUp() {
        isActionMove = false;
        isActionUp = true;
        isActionDown = false;
        setPattern(DisplayMode.NORMAL);
        if (patterListener != null) {
            // The listener receives sCells itself, so its contents are emptied by the next touch
            // down or by the clear runnable; a listener needs its own copy to keep the pattern
            // past that.
            patterListener.onPatternComplete(sCells);
        }
    }

    /**
     * 手势点击
     *
     * @param x
     * @param y
     */
    private void handleActionDown(float x, float y) {
        isActionMove = false;
        isActionDown = true;
        isActionUp = false;
        // Resetting to DEFAULT drops the previous pattern, and cancelling the pending clear stops
        // it from wiping the new pattern partway through the gesture.
        setPattern(DisplayMode.DEFAULT);
        removePostClearPatternRunnable();
        if (patterListener != null) {
            patterListener.onPatternStart();
        }
        Cell cell = checkSelectCell(x, y);
        if (cell != null) {
            addSelectedCell(cell);
        }
    }

    /**
     * 手势移动
     *
     * @param x
     * @param y
     */
    private void handleActionMove(float x, float y) {
        isActionMove = true;
        // The finger position is kept so drawToCanvas can draw the trailing line from the last
        // picked cell to it.
        this.movingX = x;
        this.movingY = y;
        Cell cell = checkSelectCell(x, y);
        if (cell != null) {
            addSelectedCell(cell);
        }
        setPattern(DisplayMode.NORMAL);
    }

    /**
     * 向选中宫格中添加
     *
     * @param cell
     */
    private void addSelectedCell(Cell cell) {
        // contains compares by reference, as Cell keeps Object.equals, so each cell is picked at
        // most once per pattern and vibration fires only for a new pick.
        if (!sCells.contains(cell)) {
            cell.setStatus(Cell.STATE_CHECK);
            handleHapticFeedback();
            sCells.add(cell);
        }
        setPattern(DisplayMode.NORMAL);
    }

    private void handleHapticFeedback() {
        if (mEnableHapticFeedback) {
            // The two ignore flags ask for the tap vibration regardless of the view's own and the
            // global haptic settings.
            performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }

    /**
     * 设置显示模式
     *
     * @param mode
     */
    public void setPattern(DisplayMode mode) {
        mDisplayMode = mode;
        switch (mDisplayMode) {
        case DEFAULT:
            for (Cell cell : sCells) {
                cell.setStatus(Cell.STATE_NORMAL);
            }
            // Statuses are reset before clearing because the same Cell objects live in mCells and
            // would otherwise stay painted as selected.
            sCells.clear();
            break;
        case ERROR:
            for (Cell cell : sCells) {
                cell.setStatus(Cell.STATE_CHECK_ERROR);
            }
            break;
        default:
            break;
        }
        // postInvalidate, unlike invalidate, may be called off the UI thread, so setPattern can be
        // too.
        handleStealthMode();
    }

    /**
     * 检查坐标点所属的Cell
     *
     * @param x
     * @param y
     * @return
     */
    private Cell checkSelectCell(float x, float y) {
        for (int i = 0; i < mCells.length; i++) {
            int size = mCells[i].length;
            for (int j = 0; j < size; j++) {
                Cell cell = mCells[i][j];
                // Cells are tested row by row and the first one checkInRound accepts wins; null
                // means the point is over no cell, which the touch handlers ignore.
                if (LockPatternUtil.checkInRound(cell.getX(), cell.getY(), cellRadius, x, y, cellRadius / 4)) {
                    return cell;
                }
            }
        }
        return null;
    }

    private void drawToCanvas(Canvas canvas) {
        for (int i = 0; i < mCells.length; i++) {
            for (int j = 0; j < mCells[i].length; j++) {
                if (mCells[i][j].getStatus() == Cell.STATE_CHECK) {
                    // selectPaint is recoloured for each circle: a translucent disc of cellRadius,
                    // then a solid centre dot of cellInnerFillRadius.
                    selectPaint.setColor(getResources().getColor(R.color.white_33));
                    canvas.drawCircle(mCells[i][j].getX(), mCells[i][j].getY(), cellRadius, selectPaint);
                    selectPaint.setColor(getResources().getColor(com.ralsadex.ad.R.color.white));
                    canvas.drawCircle(mCells[i][j].getX(), mCells[i][j].getY(), cellInnerFillRadius, selectPaint);
                } else if (mCells[i][j].getStatus() == Cell.STATE_NORMAL) {
                    // 判断当前是否在绘图状态如果是就改变画笔颜色
                    if (mDisplayMode != DisplayMode.DEFAULT && sCells.size() > 0) {
                        // While a pattern is being drawn or shown, unpicked rings turn dimmer;
                        // with an empty selection or in DEFAULT mode they stay solid.
                        defaultPaint.setColor(getResources().getColor(R.color.white_7F));
                    } else {
                        defaultPaint.setColor(getResources().getColor(com.ralsadex.ad.R.color.white));
                    }
                    canvas.drawCircle(mCells[i][j].getX(), mCells[i][j].getY(), cellInnerRadius, defaultPaint);
                } else if (mCells[i][j].getStatus() == Cell.STATE_CHECK_ERROR) {
                    errorPaint.setColor(getResources().getColor(R.color.red_33F42850));
                    canvas.drawCircle(mCells[i][j].getX(), mCells[i][j].getY(), cellRadius, errorPaint);
                    errorPaint.setColor(getResources().getColor(R.color.red_FFF42850));
                    canvas.drawCircle(mCells[i][j].getX(), mCells[i][j].getY(), cellInnerFillRadius, errorPaint);
                }
            }
        }

        if (sCells.size() > 0) {
            Cell lastCell = sCells.get(0);
            // Each segment joins two consecutive picks and takes its paint from the status of the
            // later cell; a cell in any other status gets no segment.
            for (int i = 1; i < sCells.size(); i++) {
                Cell unLastCell = sCells.get(i);
                if (unLastCell.getStatus() == Cell.STATE_CHECK) {
                    drawLine(lastCell, unLastCell, canvas, drawLinePaint);
                } else if (unLastCell.getStatus() == Cell.STATE_CHECK_ERROR) {
                    drawLine(lastCell, unLastCell, canvas, errorDrawLinePaint);
                }
                lastCell = unLastCell;
            }
            // The trailing line exists only between a move and the lift, so it vanishes once the
            // finger is up.
            if (isActionMove && !isActionUp) {
                drawLineFollowFinger(lastCell, canvas, drawLinePaint);

            }
        }

    }

    /**
     * 画两个cell之间的连线
     *
     * @param unLastCell
     * @param lastCell
     * @param canvas
     * @param paint
     */
    private void drawLine(Cell unLastCell, Cell lastCell, Canvas canvas, Paint paint) {
        // The first argument is the earlier pick, whatever the parameter names say. When a middle
        // cell lies between the two and is already selected, the line is drawn as two segments
        // meeting at its centre.
        Cell halfCell = getCellBetweenTwoCells(unLastCell, lastCell);
        // 画两cell中间含有一个Cell的情况
        if (halfCell != null && sCells.contains(halfCell)) {
            drawLineIncludeCircle(halfCell, unLastCell, canvas, paint);
            drawLineIncludeCircle(halfCell, lastCell, canvas, paint);
        }
        // 两cell相邻的情况
        else {
            drawLineIncludeCircle(unLastCell, lastCell, canvas, paint);
        }
    }

    /**
     * 绘制由点击的cell对象跟着手指移动的过程
     *
     * @param lastCell
     * @param canvas
     * @param paint
     */
    private void drawLineFollowFinger(Cell lastCell, Canvas canvas, Paint paint) {
        canvas.drawLine(lastCell.getX(), lastCell.getY(), movingX, movingY, paint);
    }

    /**
     * 画连线，线不与圆心相交
     *
     * @param unLastCell
     * @param lastCell
     * @param canvas
     * @param paint
     */
    private void drawLineNotIncludeCircle(Cell unLastCell, Cell lastCell, Canvas canvas, Paint paint) {
        float x = unLastCell.getX();
        float y = unLastCell.getY();
        float x2 = lastCell.getX();
        float y2 = lastCell.getY();
        float distance = LockPatternUtil.getDistanceBetweenTwoPoints(x, y, x2, y2);
        float drawLineX1 = (x + (x2 - x) * (cellRadius / distance));
        float drawLineY1 = (y + (y2 - y) * (cellRadius / distance));
        float drawLineX2 = (x + (x2 - x) * ((distance - cellRadius) / distance));
        float drawLineY2 = (y + (y2 - y) * ((distance - cellRadius) / distance));
        canvas.drawLine(drawLineX1, drawLineY1, drawLineX2, drawLineY2, paint);
    }

    /**
     * 连线与圆心相交
     *
     * @param unLastCell
     * @param lastCell
     * @param canvas
     * @param paint
     */
    private void drawLineIncludeCircle(Cell unLastCell, Cell lastCell, Canvas canvas, Paint paint) {
        float x = unLastCell.getX();
        float y = unLastCell.getY();
        float x2 = lastCell.getX();
        float y2 = lastCell.getY();
        canvas.drawLine(x, y, x2, y2, paint);
    }

    /**
     * 取两个cell之间的cell
     *
     * @param cell1
     * @param cell2
     * @return
     */
    private Cell getCellBetweenTwoCells(Cell cell1, Cell cell2) {
        // Examples in index numbering: 1 and 3 share row 0 with columns 0 and 2, giving cell 2; 1
        // and 7 give cell 4; corners 1 and 9 differ by 2 in both row and column, giving centre 5;
        // 1 and 6 differ by only one row, giving null.
        if (cell1.getRow() == cell2.getRow()) {// 同一行
            if (Math.abs(cell2.getColumn() - cell1.getColumn()) > 1) {// 行相同，列相差大于1，在它们之间就存在一个选中点
                return mCells[cell1.getRow()][1];// 取中心
            }
        } else if (cell1.getColumn() == cell2.getColumn()) {// 同一列
            if (Math.abs(cell2.getRow() - cell1.getRow()) > 1) {// 列相同，行相差大于1，在它们之间就存在一个选中点
                return mCells[1][cell1.getColumn()];// 取中心
            }
        } else { // 行列都不同，即在相邻的四个选项中滑动
            if (Math.abs(cell2.getColumn() - cell1.getColumn()) > 1 && Math.abs(cell2.getRow() - cell1.getRow()) > 1) {
                return mCells[1][1];
            }
        }
        return null;
    }

    /**
     * 设置已知的手势密码
     *
     * @param patterStr
     * @return
     */
    @Deprecated
    public List<Cell> setDefaultSelectedCell(String patterStr) {
        // Each entry must be an integer from 1 to 9; "1,5,9" maps 5 to mCells[1][1] and selects
        // the diagonal. Each add goes through addSelectedCell, so repeats are skipped, and the
        // returned list is the live selection.
        String[] cells = patterStr.split(",");
        for (int i = 0; i < cells.length; i++) {
            int arg = Integer.valueOf(cells[i]);
            if (arg <= 3) {
                addSelectedCell(mCells[0][arg - 1]);
            } else if (arg <= 6) {
                addSelectedCell(mCells[1][arg - 3 - 1]);
            } else {
                addSelectedCell(mCells[2][arg - 6 - 1]);
            }
        }
        return sCells;
    }

    private void handleStealthMode() {
        postInvalidate();
    }

}
