/*
 * Draws a text label as separate line segments inside a pull-to-refresh header, and animates them
 * through the pull and the loading phase. setText or setSegments turns segment coordinates into
 * pixel segments, and onMeasure sizes and centers the content from them. While the user pulls,
 * onPositionChanged stores the pull ratio as progress, and onDraw uses it to fly each segment in,
 * rotating and growing, from a random offset to the right and from above. onBegin starts the
 * Ticker, which sets off fading alpha animations on segments in turn; onDraw then keeps
 * invalidating until onReset stops it and re-rolls the offsets.
 */
package com.velvatro.android.overscroll.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;

import com.velvatro.android.overscroll.PullRefreshHandler;
import com.velvatro.android.overscroll.TFOverScrollLayout;
import com.velvatro.android.overscroll.TFOverScrollLayout.PtrState;
import com.velvatro.android.overscroll.TouchTracker;

import java.util.ArrayList;

public class LoadingView extends View implements PullRefreshHandler {
	
    private float density = 0;

    public ArrayList<SegmentAnimation> segments = new ArrayList<SegmentAnimation>();
    
    private int strokeWidth = -1;
    private float scale = 1;
    /**
     * Set to 40dp in init, then replaced by the top offset on each measure pass.
     */
    private int slideDistance = -1;
    private float flyInFraction = 0.7f;
    /**
     * Upper bound for each segment's random horizontal start offset, set to half the screen width.
     */
    private int maxStartOffset = -1;
    
    private float progress = 0f;
    
    private int contentWidth = 0;
    private int contentHeight = 0;
    
    private int offsetX = 0;
    private int offsetY = 0;
    
    private float maxAlpha = 0.4f;
    
    float fillFromAlpha = 1.0f;
    float fillToAlpha = 0.4f;
    
    int loadingAniDuration = 1000;
    /**
     * Ticker reads both durations, so setLoadingAniDuration keeps them equal.
     */
    int currentAniDuration = loadingAniDuration;
    int fillDuration = 400;

	private Transformation transformation = new Transformation();

	private boolean running = false;
	private Ticker ticker = new Ticker(this);

	private int color = Color.WHITE;
    
    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    
    
    
    
    /**
     * density must be set before any toPixels call, since toPixels multiplies by it.
     */
    private void init(Context context) {
    	DisplayMetrics metrics = new DisplayMetrics();
    	WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
    	wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
    	strokeWidth = toPixels(1);
    	slideDistance = toPixels(40);
    	maxStartOffset = metrics.widthPixels / 2;
    }


    
    private void setProgress(float progress) {
        this.progress = progress;
    }
    
    public int getLoadingAniDuration() {
        return loadingAniDuration;
    }

    public void setLoadingAniDuration(int loadingAniDuration) {
        this.loadingAniDuration = loadingAniDuration;
        this.currentAniDuration = loadingAniDuration;
    }
    
    /**
     * Updates existing segments and is stored for segments built later; returns this for chaining.
     */
    public LoadingView setColor(int color) {
        this.color = color;
        for( int i = 0; i < segments.size(); i++ ) {
            segments.get(i).setColor(color);
        }
        return this;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Height is forced to the content plus 10dp margins and padding. For example, density 2,
    	// no padding and contentHeight 100 gives 20 + 100 + 20 = 140px.
    	heightMeasureSpec = MeasureSpec.makeMeasureSpec(getTopOffset() + contentHeight + getBottomOffset(), MeasureSpec.EXACTLY);
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Centers the content horizontally within whatever width the parent gave.
    	offsetX = (getMeasuredWidth() - contentWidth)/2;
    	offsetY = getTopOffset();
    	slideDistance = getTopOffset();
    }
    
    private int getTopOffset() {
    	return getPaddingTop() + toPixels(10);
    }
    
    private int getBottomOffset() {
    	return getPaddingBottom() + toPixels(10);
    }
    
    public void setText(String text) {
    	int size = 25;
    	setTextWithSize(text, size);
    }
    
    public void setTextWithSize(String text, int size) {
    	float textScale = (size * 0.01f);
    	// A size of 25 gives a scale of 0.25 for the text builder.
    	setSegments(SegmentTextBuilder.getSegments(text, textScale, 14));
    }

	public float getScale() {
		return scale;
	}


	/**
	 * Only affects segments built by later setSegments calls.
	 */
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	
	/**
	 * Each entry holds x1, y1, x2, y2 in dp, scaled by scale. Content size is the largest
	 * coordinate seen, measured from 0, so negative coordinates add nothing to it. Only replacing
	 * existing segments requests a new layout; a first call does not.
	 */
	public void setSegments(ArrayList<float[]> segData) {
		boolean hadSegments = segments.size() > 0;
		
		segments.clear();
		
		float maxX = 0;
		float maxY = 0;
		
		for(int i = 0; i < segData.size(); i++) {
			float[] vals = segData.get(i);
			PointF p1 = new PointF(toPixels(vals[0])*scale, toPixels(vals[1])*scale);
			PointF p2 = new PointF(toPixels(vals[2])*scale, toPixels(vals[3])*scale);
			maxX = Math.max(Math.max(maxX, p1.x), p2.x);
			maxY = Math.max(Math.max(maxY, p1.y), p2.y);
			SegmentAnimation segment = new SegmentAnimation(i, p1, p2, color, strokeWidth);
			segment.randomizeStartOffset(maxStartOffset);
			segments.add(segment);
		}
		
		contentWidth = (int)Math.ceil(maxX);
		contentHeight = (int)Math.ceil(maxY);
		
		if (hadSegments) {requestLayout();}
	}
	
	
	/**
	 * Ticker.start divides by the segment count and by loadingAniDuration / count, so segments
	 * must be non-empty and loadingAniDuration at least the segment count.
	 */
	private void startLoading() {
		running = true;
		ticker.start();
		invalidate();
	}
	
	private void stopLoading() {
		running = false;
		ticker.stop();
	}
	
	
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float delayFraction = 1f - flyInFraction;

        final int saveCount = canvas.save();
        final int segmentCount = segments.size();
        
        for (int i = 0; i < segmentCount; i++) {
        	canvas.save();
        	SegmentAnimation segment = segments.get(i);
            float x = segment.center.x + offsetX;
            float y = segment.center.y + offsetY;
            if (running) {
            	// Advances the segment's alpha animation to the current drawing time; the segment
            	// is drawn at its final place with no rotation or scale.
            	segment.getTransformation(getDrawingTime(), transformation);
            	canvas.translate(x, y);
            	
            } else if (progress == 0) {
            	// At zero pull nothing is drawn, and start offsets are re-rolled so each pull
            	// looks different.
            	segment.randomizeStartOffset(maxStartOffset);
            	continue;
            } else {
            	// Later segments start later. With 10 segments and i=5, start=0.15, end=0.15, and
            	// the segment is fully placed at progress 0.85. With i=0 it is placed at 0.7.
            	float start = (delayFraction * i) / segmentCount;
                float end = 1 - flyInFraction - start;

                if (progress == 1 || progress >= 1-end) {
                    canvas.translate(x, y);
                    segment.setAlpha(maxAlpha);
                } else {
                	float fract;
                    if (progress <= start) {
                        fract = 0;
                    } else {
                        // With progress 0.5 and start 0.15, fract is 0.35 / 0.7 = 0.5, so the
                        // segment is half rotated (180 degrees), half size and at half its offset.
                        fract = Math.min(1, (progress - start) / flyInFraction);
                    }
                    x = x + segment.startOffsetX*(1-fract);
                    y = y + -slideDistance*(1-fract);

                    // Rotates and scales about the segment center before moving it. At fract 0 it
                    // is invisible and offset by startOffsetX and slideDistance.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(fract * 360);
                    matrix.postScale(fract, fract);
                    matrix.postTranslate(x, y);
                    
                    segment.setAlpha(fract*maxAlpha);
                    
                    canvas.concat(matrix);
                }
            }
            segment.draw(canvas);
            canvas.restore();
        }
        // Keeps requesting frames while loading so the Ticker's alpha animations are shown.
        if (running) {invalidate();}
        canvas.restoreToCount(saveCount);
    }
    
    /**
     * Rounds to the nearest pixel; 1dp at density 2.625 gives 3.125, which becomes 3.
     */
    private int toPixels(float dp) {
    	return (int)((dp * density) + 0.5f);
    }

	@Override
	public void onReset(TFOverScrollLayout frame) {
		// Re-rolling the offsets here makes the next pull fly segments in from new positions.
		stopLoading();
		for( int i = 0; i < segments.size(); i++ ) {
			segments.get(i).randomizeStartOffset(maxStartOffset);
        }
	}

	@Override
	public void onPrepare(TFOverScrollLayout frame) {	
	}

	@Override
	public void onBegin(TFOverScrollLayout frame) {
		startLoading();
	}

	@Override
	public void onPositionChanged(TFOverScrollLayout frame,
			boolean isUnderTouch, PtrState status,
			TouchTracker touchTracker) {
		// Progress is capped at 1, where every segment is drawn fully in place.
		setProgress(Math.min(1.0f,(touchTracker.getPullRatio())));
		invalidate();
	}
}
