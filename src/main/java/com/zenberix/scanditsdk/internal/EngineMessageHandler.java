/*
 * Runs engine work on the engine's looper by choosing an EngineThread method from msg.what and
 * casting msg.obj, or reading arg1 and arg2, to the type that method takes. Each sender must pair
 * a code with the matching payload type, or the cast throws on the looper thread. Because every
 * message passes through this one handler, requests are applied one at a time in the order they
 * were queued, so settings changes, listener changes and frames never run concurrently with each
 * other.
 */
package com.zenberix.scanditsdk.internal;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zenberix.scanditsdk.ScanSettings;
import com.zenberix.scanditsdk.interfaces.CaptureListener;
import com.zenberix.scanditsdk.interfaces.ScanEventListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange;
import com.belritra.base.camera.CameraFrameListener;

import java.util.concurrent.CyclicBarrier;

/**
 * Handles messages sent to the belritra engine and runs the requested
 * work on the engine thread.
 * */
final class EngineMessageHandler extends Handler {

    final EngineThread engine;

	public EngineMessageHandler(EngineThread engine, Looper looper) {
    	super(looper);
    	this.engine = engine;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                engine.applyEngineParams((EngineParams) msg.obj);
            } break;
            case 23: {
                engine.restartCamera();
            } break;
            case 1: {
                engine.applySurfaceHolder((SurfaceHolder) msg.obj);
            } break;
            case 2: {
            	engine.applyOrientation(msg.arg1);
            } break;
            case 3: {
                // PreviewFrameCallback sends this code with the raw preview bytes when the engine
                // is in handler mode.
                engine.processFrame((byte[]) msg.obj);
            } break;
            // Like 3, but arg1 and arg2 carry the frame width and height for processFrameData.
            case 39: {
                engine.processFrameData((byte[]) msg.obj, msg.arg1, msg.arg2);
            } break;
            case 28: {
            	engine.startScanning();
            } break;
            case 4: {
                engine.applyScanStateChange((EngineThread.ScanStateChange) msg.obj);
            } break;
            case 44: {
                engine.applyScanStateChange(EngineThread.ScanStateChange.STOP);
                CyclicBarrier barrier = (CyclicBarrier) msg.obj;
                try {
                    // The stop is applied before awaiting, so a sender waiting on the same
                    // CyclicBarrier resumes only once scanning has stopped. Any failure of await,
                    // such as interruption or a broken barrier, is swallowed so the looper keeps
                    // running.
                    barrier.await();
                } catch (Exception e) {
                    // ignore
                }
            } break;
            case 35: {
            	engine.setResultCallback((ResultCallback) msg.obj);
            } break;
            case 26: {
            	engine.setCaptureListener((CaptureListener) msg.obj);
            } break;
            case 15: {
            	engine.applySymbologyRequest((SymbologyRequest) msg.obj);
            } break;
            case 36: {
            	engine.applySettings((ScanSettings) msg.obj);
            } break;
            case 16: {
                engine.applyFacing((Integer) msg.obj);
            } break;
            case 30: {
                // Adding and removing listeners through the queue keeps these changes ordered with
                // the frames and other requests around them.
                engine.addScanEventListenerNow((ScanEventListener) msg.obj);
            } break;
            case 17: {
            	engine.applyWorkingRange((WorkingRange) msg.obj);
            } break;
            // Resets the barcode reader.
            case 27: {
                engine.resetBarcodeEngine();
            } break;
            case 18: {
            	engine.applyViewfinderCenter((PointF) msg.obj);
            } break;
            case 20: {
            	engine.applyZoomRatio((Float) msg.obj);
            } break;
        case 33: {
            // store the new active scanning area and apply it.
            engine.settings.setActiveScanningArea(msg.arg1, (RectF) msg.obj);
            // The area must be stored in settings first, because applyHotSpotAndArea reads it back
            // from settings; swapping the two steps would apply the previous area.
            engine.applyHotSpotAndArea(engine.settings);
        } break;
        case 14: {
            engine.setOneDEnabled((Boolean) msg.obj);
        } break;
        case 19: {
            engine.set2dRecognition((Boolean) msg.obj);
        } break;
        case 24: {
            engine.applyHotSpotHeight((Float) msg.obj);
        } break;
        case 22: {
            engine.focusAtPoint((PointF) msg.obj);
        } break;
        case 25: {
            engine.applyZoomLevel((Integer) msg.obj);
        } break;
        case 31: {
            engine.setImprovedMicroDataMatrix((Boolean) msg.obj);
        } break;
        case 37: {
            engine.setInverseDetection((Boolean) msg.obj);
        } break;
        case 40: {
            engine.setActiveAreaSetEnabled((Boolean) msg.obj);
        } break;
        // Adds the listener straight to the camera.
        case 34: {
            // engine.camera must already exist when this message is handled.
            engine.camera.addListener((CameraFrameListener) msg.obj);
        } break;
        case 38: {
            engine.removeScanEventListenerNow((ScanEventListener) msg.obj);
        } break;
        case 32: {
            engine.updateOrientation();
        } break;
        // Unrecognised codes are dropped silently.
        default:
            break;
        }
    }
}
