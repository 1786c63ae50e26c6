/*
 * Draws a pressure gauge that reads 0 to 2.0 MPa: a 240-degree track with 51 ticks and 11 labels,
 * a blue arc and a red needle that sweep to the current value, the value text, and a shaded center
 * knob. setSpeed caps the value at 2.0 and turns it into a target needle angle. Each onDraw then
 * moves the current angle part way toward that target in bufferChange and calls postInvalidate, so
 * repeated frames animate the needle until it arrives. All geometry is given in units of a
 * 302-wide reference face and scaled to the smaller of the view's width and height.
 */
package com.quavelix.Housekeeper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/** 
* 自定义View仿速度仪表盘【压力表】 
*/
public class DashBoardPressView extends View {

	private static final int SCALE_COLOR = 0xffe1e1e1;
	private static final int POINTER_COLOR1 = 0xffb00c0c;
	private static final int POINTER_COLOR2 = 0xffb00c0c;
	private static final int ARC_COLOR = 0xff00aeef;
	private static final int Text_COLOR = 0xff000000;
	/**
	 * Alternating grey and near-white stops for the center knob's sweep gradient; no positions are
	 * passed, so the stops are spread evenly around the circle.
	 */
	private static final int[] CENTER_COLORS = { 0xffababab, 0xfffcfcfc, 0xffbbbbbb, 0xfffafafa, 0xffbbbbbb,  
            0xfffefefe, 0xffcccccc, 0xfffafafa, 0xffababab };  
    /**
     * Label text for the 11 major ticks, 0.2 MPa apart, drawn by fixedTextDraw.
     */
    private static final String[] FIXED_SPEED_LEVEL = { "0", "0.2", "0.4", "0.6",  
            "0.8", "1.0", "1.2", "1.4", "1.6", "1.8", "2.0" };  
    /**
     * Numeric values matching the labels; calcpointerSweepAngle uses them as segment bounds.
     */
    private static final float[] FIXED_SPEED_VALUE = { 0f, 0.2f, 0.4f, 0.6f, 0.8f, 1f,  
            1.2f, 1.4f, 1.6f, 1.8f, 2f };  
    private static final String PRESSURE_UNIT = " MPa";  
	private static final int FIXED_TEXT_COLOR = 0xff000000;  
    private static final int FIXED_SPEED_TEXT_COLOR = 0xff000000;  
    private static final String CURRENT_SPEED = "排气压力";  
	/**
	 * Per-frame step for progress, and the needle step once the needle is within 8 degrees of its
	 * target.
	 */
	private static final int PROGRESS_INC = 1; 
	private static final int SWEEPANGLE_INC = 1;
	
	private int view_width = 0;
	/**
	 * Width of the reference face; coordinates are written as view_width * n / 302 in integer
	 * math, so with view_width 604 the arc radius 129 becomes 258 and the arc stroke 7 becomes 14.
	 */
	private static final int BGPIC_WIDTH = 302;
	private Paint mPointerPaint;  
    private Paint mTextPaint;  
    private Paint mFixedTextPaint;  
    private Paint mScalePaint, mArcPaint;  
    private int mProgressArcWidth = 4;  
    private int mScaleWidth2 = 2;  
    private int mScaleWidth3 = 3;  
	private Paint mCenterPaint, mCenterShadowPaint;

    /**
     * Arc angles run clockwise from 3 o'clock, so 150 to 390 degrees spans from lower left, over
     * the top, to lower right.
     */
    int progressStartAngle = 150;
    float progressSweepAngle = 240f;
    int progressMaxAngle = 240;
    /**
     * Angle between adjacent ticks: 50 gaps of 4.8 degrees cover the 240-degree track.
     */
    float scaleProAngle = 4.8f; 

    /**
     * The needle path points straight up; rotating it by -120 puts it at the same lower-left start
     * as the arc's 150 degrees.
     */
    int pointerStartAngle = -120;
    /**
     * Current animated needle angle measured from the start, followed by the target angle it moves
     * toward.
     */
    float pointerSweepAngle = 0f; 
    float toPointerSweepAngle = 0f; 

    private int mPointerLength1 = 110;   
    private int mPointerLength2 = 45;   
    private int mPointerWidth = 12;  

    /**
     * Last value given to setSpeed, at most 2.0; the text shows it as is, while the needle angle
     * is 0 for any value not above 0.
     */
    private float speed;  
    private String speedNumber = "0"; 
    private String speedLevel = PRESSURE_UNIT;  
    /**
     * Current and target progress, which bufferChange steps toward each other.
     */
    private int progress;  
    private int toProgress;  
  
    public DashBoardPressView(Context context) {  
        super(context);  
        init(context);  
    }  
  
    public DashBoardPressView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
        init(context);  
    }  
  
    public DashBoardPressView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        init(context);  
    }  
  
    @SuppressLint("NewApi")
	private void init(Context context) {  
        // Blur mask filters are not drawn on hardware-accelerated canvases on these platform
        // levels, so the view is drawn on a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
        }  

        BlurMaskFilter mArcBlur = new BlurMaskFilter(1f,BlurMaskFilter.Blur.INNER);  
        BlurMaskFilter mPointerBlur = new BlurMaskFilter(1f,BlurMaskFilter.Blur.SOLID);
        BlurMaskFilter mCenterBlur = new BlurMaskFilter(2f,BlurMaskFilter.Blur.SOLID);  
        mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mScalePaint.setStyle(Style.STROKE);  
        mScalePaint.setColor(SCALE_COLOR);  
        mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mArcPaint.setStyle(Style.STROKE);  
        mArcPaint.setColor(ARC_COLOR);  
        mArcPaint.setMaskFilter(mArcBlur);   
        mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mPointerPaint.setStyle(Style.FILL_AND_STROKE);  
        mPointerPaint.setMaskFilter(mPointerBlur);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mTextPaint.setStyle(Style.FILL_AND_STROKE);  
        mTextPaint.setColor(Text_COLOR);
        mFixedTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mFixedTextPaint.setStyle(Style.FILL_AND_STROKE);  
        mFixedTextPaint.setColor(FIXED_TEXT_COLOR);
        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mCenterPaint.setStyle(Style.FILL);  
        // Centered at 0,0 because onDraw moves the canvas origin to the dial center, so the
        // shading turns around the knob.
        Shader mShader = new SweepGradient(0, 0, CENTER_COLORS, null);  
        mCenterPaint.setShader(mShader);  
        mCenterPaint.setMaskFilter(mCenterBlur);  
        mCenterShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        mCenterShadowPaint.setStyle(Style.FILL_AND_STROKE);  
        // Translucent black, drawn one unit wider than the knob so it shows as a thin shadow ring.
        mCenterShadowPaint.setColor(0x55000000);  
        mCenterShadowPaint.setMaskFilter(new BlurMaskFilter(1f,BlurMaskFilter.Blur.NORMAL));  
    }  
  
    @SuppressLint("DrawAllocation")
	@Override  
    protected void onDraw(Canvas canvas) {  
    	
    	view_width = getWidth();
    	// Uses the smaller side so the round face always fits in the view.
    	if (getHeight() < getWidth()) {
			view_width = getHeight();
		}
    	
    	// 画布移动到中间
    	canvas.translate(getWidth() / 2, getHeight() / 2-view_width*4/BGPIC_WIDTH);  
    	
        // All ovals are centered on the origin: radius 129 for the track and progress arc, 19 for
        // the knob and 20 for its shadow.
        final RectF arcOval = new RectF(view_width*(0-129)/BGPIC_WIDTH, view_width*(0-129)/BGPIC_WIDTH, view_width*129/BGPIC_WIDTH, view_width*129/BGPIC_WIDTH);  
        final RectF centerOval = new RectF(view_width*(0-19)/BGPIC_WIDTH, view_width*(0-19)/BGPIC_WIDTH, view_width*19/BGPIC_WIDTH, view_width*19/BGPIC_WIDTH);  
        final RectF centerShadowOval = new RectF(view_width*(0-20)/BGPIC_WIDTH, view_width*(0-20)/BGPIC_WIDTH, view_width*20/BGPIC_WIDTH, view_width*20/BGPIC_WIDTH);  
        // Stroke widths are rescaled every frame along with the geometry, so a size change takes
        // effect on the next draw.
        mProgressArcWidth = view_width*7/BGPIC_WIDTH;
        mScaleWidth2 = view_width*3/BGPIC_WIDTH;
        mScaleWidth3 = view_width*5/BGPIC_WIDTH;
        mScalePaint.setStrokeWidth(mProgressArcWidth);  
        mArcPaint.setStrokeWidth(mProgressArcWidth);
        
        mPointerLength1 = view_width * 110 / BGPIC_WIDTH;
        mPointerLength2 = view_width * 45 / BGPIC_WIDTH;
        mPointerWidth = view_width * 12 / BGPIC_WIDTH;
        
        progressSweepAngle = progress*240/100;
        // The progress arc takes the needle's animated angle, so the arc and the needle end at the
        // same point in every frame.
        progressSweepAngle = pointerSweepAngle;

        super.onDraw(canvas);  
        // The grey full-length track is drawn first so the ticks and the blue arc paint over it.
        canvas.drawArc(arcOval, progressStartAngle, progressMaxAngle, false, mScalePaint);
      
        // 刻度
        scaleDraw(canvas);  

        // 固定文字
        fixedTextDraw(canvas);  

        // 前进的圆弧
        canvas.drawArc(arcOval, progressStartAngle, progressSweepAngle, false, mArcPaint);  
        
        // 指针
        pointerDraw(canvas);
        
        // 显示文字
        calcSpeedNumber();  
        speedNumberDraw(canvas);  
            
        // 中心圆
        canvas.drawOval(centerShadowOval, mCenterShadowPaint);  
        // The knob is drawn after the needle so it covers the needle's pivot.
        canvas.drawOval(centerOval, mCenterPaint);  
        
        // Advances the animation one step after drawing; it posts another frame while a value
        // still differs from its target.
        bufferChange();
        
    }
    
    private void fixedTextDraw(Canvas canvas) {  
        mFixedTextPaint.setTextSize(view_width * 20 / BGPIC_WIDTH);  
        // Hand-placed label positions mirror across the dial with "1.0" at the top; x is where the
        // text starts, so right-side offsets are smaller to leave room for the text width.
        canvas.drawText(FIXED_SPEED_LEVEL[0], view_width*(0-95)/BGPIC_WIDTH,  
        		view_width*55/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[10],  view_width*63/BGPIC_WIDTH,  
        		view_width*55/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[1], view_width*(0-105)/BGPIC_WIDTH,  
        		view_width*19/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[9],  view_width*84/BGPIC_WIDTH, 
        		view_width*19/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[2], view_width*(0-104)/BGPIC_WIDTH, 
        		view_width*(0-20)/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[8],  view_width*80/BGPIC_WIDTH,
        		view_width*(0-20)/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[3], view_width*(0-86)/BGPIC_WIDTH,  
        		view_width*(0-55)/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[7], view_width*61/BGPIC_WIDTH, 
        		view_width*(0-55)/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[4], view_width*(0-56)/BGPIC_WIDTH, 
        		view_width*(0-80)/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[6],  view_width*24/BGPIC_WIDTH, 
        		view_width*(0-80)/BGPIC_WIDTH, mFixedTextPaint);  
        canvas.drawText(FIXED_SPEED_LEVEL[5], view_width*(0-17)/BGPIC_WIDTH, 
        		view_width*(0-98)/BGPIC_WIDTH, mFixedTextPaint);  
    }  

    private void scaleDraw(Canvas canvas) {  
        canvas.save();  
        // Turns the first tick to the arc's start; the save and restore around the loop undo every
        // rotation for the drawing that follows.
        canvas.rotate(pointerStartAngle);  
        for (int i = 0; i < 51; i++) {  
            // Every fifth of the 51 ticks is a thicker, longer major tick, giving 11 majors 24
            // degrees apart that line up with the labels.
            if (i % 5 == 0) {  
                mScalePaint.setStrokeWidth(mScaleWidth3);
                // Major ticks start at the arc's outer edge (radius plus half the stroke) and
                // reach in to radius 120; minor ticks span 129 to 123.
                canvas.drawLine(0, view_width * (0 - 129) / BGPIC_WIDTH - mProgressArcWidth/2,
                		 0, view_width * (0 - 120) / BGPIC_WIDTH, mScalePaint);  
            } else {  
                mScalePaint.setStrokeWidth(mScaleWidth2);
                canvas.drawLine(0,view_width * (0 - 129) / BGPIC_WIDTH , 
                		0, view_width * (0 - 123) / BGPIC_WIDTH, mScalePaint);  
            }  
            // Rotations accumulate, so tick i is drawn at i * 4.8 degrees from the start.
            canvas.rotate(scaleProAngle);  
        }  
        // The same paint draws the track arc, so its width goes back to the arc stroke.
        mScalePaint.setStrokeWidth(mProgressArcWidth);
        canvas.restore();  
    }  

    private void calcSpeedNumber()  
    {  
            // Float string concatenation, so 1.5f reads "1.5" and the drawn text is "1.5 MPa".
            speedNumber = "" + speed;  
            speedLevel = PRESSURE_UNIT;  
    }  
  
    private void speedNumberDraw(Canvas canvas) {  
        mTextPaint.setTextSize(view_width * 20 / BGPIC_WIDTH);  
        canvas.drawText(speedNumber + speedLevel, view_width*(0-40)/BGPIC_WIDTH, view_width * 66 / BGPIC_WIDTH, mTextPaint);  
        mTextPaint.setColor(FIXED_SPEED_TEXT_COLOR);  
        // Shifting left by twice the text size places the four-character label roughly centered
        // under the pivot.
        canvas.drawText(CURRENT_SPEED, -mTextPaint.getTextSize() * 2, view_width * 92 / BGPIC_WIDTH, mTextPaint);  
        mTextPaint.setColor(FIXED_TEXT_COLOR);  
    }  
    
    private void bufferChange() {
		// 改变Progress的值
		if (progress != toProgress) {
			// Progress rises one unit per frame but drops to a lower target at once.
			if (progress < toProgress) {
				progress += PROGRESS_INC;
				if (progress > toProgress) {
					progress = toProgress;
		        }
		    } else {
		    	progress = toProgress;
		    }
			  postInvalidate();  
		} 
		// 改变圆心角大小
		if (pointerSweepAngle != toPointerSweepAngle) {
			if (pointerSweepAngle < toPointerSweepAngle) {
				float sweepIncValue = toPointerSweepAngle - pointerSweepAngle;
				// Far from the target the needle covers a fifth of the gap per frame; going from 0
				// to 120 it reaches 24, then 43.2, then 57.6, and within 8 degrees it moves 1
				// degree per frame.
				if (sweepIncValue > 8) {
					pointerSweepAngle += sweepIncValue / 5f;
				} else {
					pointerSweepAngle += SWEEPANGLE_INC;
				}
				// The clamp stops an overshoot, so the downward branch below does not act in the
				// same frame.
				if (pointerSweepAngle > toPointerSweepAngle) {
					pointerSweepAngle = toPointerSweepAngle;
		        }
		    } 
			if (pointerSweepAngle > toPointerSweepAngle) {
	            float sweepIncValue = pointerSweepAngle - toPointerSweepAngle;
	            if (sweepIncValue > 8) {
	            	// Moving down takes a sixth of the gap, so the needle falls a little more
	            	// slowly than it rises.
	            	pointerSweepAngle -= sweepIncValue / 6f;
	            } else {
	            	pointerSweepAngle -= SWEEPANGLE_INC;
	            }
	            if (pointerSweepAngle < toPointerSweepAngle) {
	            	pointerSweepAngle = toPointerSweepAngle;
	            }
	        }
			  // Requests the next frame, which runs bufferChange again until the angle equals its
			  // target.
			  postInvalidate();  
		}		
	}
    
    private void pointerDraw(Canvas canvas) {
    	// 指针1
    	Path p1 = new Path();  
        // The right half of the needle runs from the tip above the pivot out to the widest point
        // at the pivot and down to a short tail; p2 mirrors it to the left.
        p1.moveTo(0, -mPointerLength1);  
        p1.lineTo(mPointerWidth, 0f);  
        p1.lineTo(1, mPointerLength2);  
        p1.lineTo(0, mPointerLength2);  
        p1.close();  

    	Path p2 = new Path();  
        p2.moveTo(0, -mPointerLength1);  
        p2.lineTo(-mPointerWidth, 0);  
        p2.lineTo(-1, mPointerLength2);  
        p2.lineTo(0, mPointerLength2);  
        p2.close();  
        
        canvas.save();  
        // The start rotation first, then the animated sweep, so an angle of 0 points at the
        // track's start.
        canvas.rotate(pointerStartAngle);
        canvas.rotate(pointerSweepAngle);  
        
        // 绘制指针
        mPointerPaint.setColor(POINTER_COLOR1);  
        canvas.drawPath(p1, mPointerPaint);  
        mPointerPaint.setColor(POINTER_COLOR2);  
        canvas.drawPath(p2, mPointerPaint);  
        
      canvas.restore();
    }
    
    private void calcpointerSweepAngle() {
    	// Each 0.2 MPa segment spans 24 degrees and is checked from the top down; speed 1.3 falls
    	// between 1.2 and 1.4, giving 144 + 0.1 * 24 / 0.2 = 156 degrees, and 2.0 gives 240.
    	if (speed > FIXED_SPEED_VALUE[9]) {
    		toPointerSweepAngle = (240-24) + (speed - FIXED_SPEED_VALUE[9]) *24 / (FIXED_SPEED_VALUE[10] - FIXED_SPEED_VALUE[9]); 
    	} else if (speed > FIXED_SPEED_VALUE[8]) {
    		toPointerSweepAngle = (240-24*2) + (speed - FIXED_SPEED_VALUE[8]) *24 / (FIXED_SPEED_VALUE[9] - FIXED_SPEED_VALUE[8]); 
    	} else if (speed > FIXED_SPEED_VALUE[7]) {
    		toPointerSweepAngle = (240-24*3) + (speed - FIXED_SPEED_VALUE[7]) *24 / (FIXED_SPEED_VALUE[8] - FIXED_SPEED_VALUE[7]); 
    	} else if (speed > FIXED_SPEED_VALUE[6]) {
    		toPointerSweepAngle = (240-24*4) + (speed - FIXED_SPEED_VALUE[6]) *24 / (FIXED_SPEED_VALUE[7] - FIXED_SPEED_VALUE[6]); 
    	} else if (speed > FIXED_SPEED_VALUE[5]) {
    		toPointerSweepAngle = (240-24*5) + (speed - FIXED_SPEED_VALUE[5]) *24 / (FIXED_SPEED_VALUE[6] - FIXED_SPEED_VALUE[5]); 
    	} else if (speed > FIXED_SPEED_VALUE[4]) {
    		toPointerSweepAngle = (240-24*6) + (speed - FIXED_SPEED_VALUE[4]) *24 / (FIXED_SPEED_VALUE[5] - FIXED_SPEED_VALUE[4]); 
    	} else if (speed > FIXED_SPEED_VALUE[3]) {
    		toPointerSweepAngle = (240-24*7) + (speed - FIXED_SPEED_VALUE[3]) *24 / (FIXED_SPEED_VALUE[4] - FIXED_SPEED_VALUE[3]); 
    	} else if (speed > FIXED_SPEED_VALUE[2]) {
    		toPointerSweepAngle = (240-24*8) + (speed - FIXED_SPEED_VALUE[2]) *24 / (FIXED_SPEED_VALUE[3] - FIXED_SPEED_VALUE[2]); 
    	} else if (speed > FIXED_SPEED_VALUE[1]) {
    		toPointerSweepAngle = (240-24*9) + (speed - FIXED_SPEED_VALUE[1]) *24 / (FIXED_SPEED_VALUE[2] - FIXED_SPEED_VALUE[1]); 
    	} else if (speed > FIXED_SPEED_VALUE[0]) {
    		toPointerSweepAngle = (240-24*10) + (speed - FIXED_SPEED_VALUE[0]) *24 / (FIXED_SPEED_VALUE[1] - FIXED_SPEED_VALUE[0]); 
    	} else {
    		// 压力为0或以下时指针回到起点
    		toPointerSweepAngle = 0f;
    	}  
    }
    

    public int getProgress() {  
        return progress;  
    }  

    public void setProgress(int inProgress) {  
        // Keeps the target within 0 to 100.
        if (inProgress < 0) {  
            toProgress = 0;  
        } else if (inProgress < 100) {  
        	toProgress = inProgress;  
        } else {
        	toProgress = 100 ;
        	// At 100 or more the current value is set as well, so it reaches 100 without stepping.
        	progress = 100;
        }
        postInvalidate();  
    }  

    public float getSpeed() {  
        return speed;  
    }  
  
    public void setSpeed(float inSpeed) {  
        // Only the upper bound is enforced; a value below 0 is kept and shown as text while the
        // needle rests at 0.
        if (inSpeed < 2.0d) {  
            speed = inSpeed;  
        } else {  
            speed = 2.0f;  
        }  
        // Only the target changes here; bufferChange moves the needle over the following frames.
        calcpointerSweepAngle();
        postInvalidate();  
    }  
    
    /**
     * Resets both the current and the target angle, so the needle returns to the start in the next
     * frame without animating; progress is left as it was.
     */
    public void clear() {  
        speed = 0f;
        pointerSweepAngle = 0f; 
        toPointerSweepAngle = 0f; 
        postInvalidate();  
    } 
  
}
