/*
 * Follows the preview surface's lifecycle for a BelritraView. On creation it hands the holder and
 * the display rotation to the view's engine thread and marks the surface ready. On a change it
 * refreshes the rotation and refits the preview. On destruction it clears the flag and waits for
 * the engine to go idle. BelritraView.startScanning reads the flag to decide whether to pass the
 * holder itself.
 */
package com.zenberix.scanditsdk;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final BelritraView belritraView;
    private boolean surfaceReady;
    SurfaceCallback(BelritraView belritraView) {
        this.belritraView = belritraView;
        surfaceReady = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // pass surface to engine
        belritraView.engineThread.setSurfaceHolder(holder);

        // inform engine about orientation
        int orientation = com.belritra.base.util.CameraBufferFactory.getDisplayRotation(belritraView
                .getContext());
        belritraView.engineThread.setOrientation(orientation);
        surfaceReady = true;
        
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        // Changes reported before surfaceCreated are ignored.
        if(surfaceReady) {
        // inform engine about orientation
        int orientation = com.belritra.base.util.CameraBufferFactory.getDisplayRotation(belritraView
                .getContext());
        belritraView.engineThread.setOrientation(orientation);

        // if a preview size has been set before, then we have to recalculate
        // scaling of preview
        if (belritraView.previewWidth > 0 && belritraView.previewHeight > 0) {
            // A refit happens only once onCameraStarted has recorded a positive buffer size.
            belritraView.fitPreview(belritraView.previewWidth, belritraView.previewHeight);
        }
        }
    }
    
    public boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	// The flag is cleared first, so startScanning no longer passes this holder on.
    	surfaceReady = false;
        belritraView.engineThread.waitForIdle();
    }
}
