package com.velvatro.android.overscroll.spinner;

/**
 * Posts itself on the owner every stepDelay ms while running. Each tick starts a fade on one or
 * more segments.
 */
class Ticker implements Runnable {
	
	final LoadingView owner;
  	private int tick = 0;
  	private int stepCount = 0;
  	private int passes = 0;
  	private int stepDelay = 0;
  	private boolean running = true;
  	
  	Ticker(LoadingView owner) {
		this.owner = owner;
	}
  	
  	final void start() {
  		running = true;
  		tick = 0;
  		// Needs at least one segment and no more than loadingAniDuration segments, or a division
  		// by zero follows. With 1000ms and 20 segments: stepDelay 50, stepCount 20, passes 2.
  		stepDelay = owner.loadingAniDuration / owner.segments.size();
        stepCount = owner.currentAniDuration / stepDelay;
        passes = owner.segments.size() / stepCount + 1;
  		run();
  	}
  
	@Override
	/*
	 * We're going to do a fill animation that fills all the segments and then 
	 * resets them.  Each tick then represents the progress of this animation.
	 * We will set all of the segments at the appropriate position for the current tick.
	 * This will be run multiple times if the number of segments is more than the current duration remaining.
	 */
	public void run() {
		int start = tick % stepCount;
		
		//number of times we will cycle through the segments in this animation
		for(int i = 0; i < passes; i++) {
			//each time through the segments we will start one after the previous pass on the current tick number
			int idx = start + i*stepCount;
			// A later pass begins only once tick reaches its index.
			if(idx > tick) {break;}
			int segmentIndex = idx % owner.segments.size();
			
			SegmentAnimation animation = owner.segments.get(segmentIndex);
  			
	  		animation.setFillAfter(false);
	  		animation.setFillEnabled(true);
	  		animation.setFillBefore(false);
	  		animation.setDuration(owner.fillDuration);
	  		animation.setAlphaRange(owner.fillFromAlpha, owner.fillToAlpha);
		}
  		
		tick++;
		
  		if(running) {owner.postDelayed(this, stepDelay);}
	}

	final void stop() {
		running = false;
		owner.removeCallbacks(this);
	}
}
