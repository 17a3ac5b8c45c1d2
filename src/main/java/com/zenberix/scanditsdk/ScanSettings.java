package com.zenberix.scanditsdk;

import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.zenberix.scanditsdk.interfaces.BelritraSDK.Symbology;
import com.zenberix.scanditsdk.interfaces.BelritraSDK.WorkingRange;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Settings for scanning using the Belritra SDK.
 */
public class ScanSettings {
    /* The list of active symbologies */
    private Set<Symbology> symbologies = null;

    /** Working range as specified by the user */
    private WorkingRange workingRange = WorkingRange.STANDARD_RANGE;

    private boolean oneDEnabled = false;
    private boolean twoDEnabled = false;

    /** Normalized coordinates of the view finder center */
    private PointF viewfinderCenter = new PointF(0.5f, 0.5f);

    private int cameraFacing = 1;

    private boolean inverseRecognition = false;
    private boolean microDataMatrix = false;

    /* Whether the active scanning areas were set */
    private boolean activeAreaSet = false;

    /* scanning hotspot height */
    private float scanningHotSpotHeight = 0.0f;

    /** MSI Plessey Checksum */
    private int checksumType = -1;

    /** Scan interval */
    private int scanIntervalMs = 500;

    /** Max results returned by one scan */
    private int maxResults = 0;

    /*
     * Active areas region. Set by default to the view finder area. If another
     * one is set, use that one instead.
     */
    private RectF firstActiveArea = new RectF(0.0f, 0.375f, 1.0f, 0.625f);
    /* same here, second rectangle. */
    private RectF secondActiveArea = new RectF(0.0f, 0.375f, 1.0f, 0.625f);

    /** Additional Custom parameters which do not yet offer convenient API */
    private HashMap<String, Object> customParameters = null;

    /**
     * Private, so instances come from createDefault(); both collections start empty, never null.
     */
    private ScanSettings() {
        symbologies = new HashSet<Symbology>();
        customParameters = new HashMap<String, Object>();
    }

    /**
     * Add a new set of symbologies to the scan settings.
     * 
     * @param symbologies
     *            The symbologies to add
     */
    public void addSymbologies(Symbology[] symbologies) {
        // Duplicates are dropped because the target is a HashSet; a null array throws
        // NullPointerException.
        Collections.addAll(this.symbologies, symbologies);
    }

    /**
     * @return the symbologies specified in those settings
     */
    public Set<Symbology> getSymbologies() {
        // Returns the live set, so changes made by a caller alter these settings.
        return symbologies;
    }

    /**
     * @return whether 1d symbologies are enabled for scanning
     */
    public boolean isOneDEnabled() {
        return oneDEnabled;
    }

    /**
     * @return the center of the view finder
     */
    public PointF getViewfinderCenter() {
        // Returns the PointF itself; setViewfinderCenter updates it in place.
        return this.viewfinderCenter;
    }

    /**
     * 
     * @param x
     * @param y
     */
    public void setViewfinderCenter(float x, float y) {
        // set view finder center and move the active areas to it, keeping
        // their height
        this.viewfinderCenter.set(x, y);
        // Recenters both areas on y, keeping their heights; x is ignored and the width is always 0
        // to 1. Example: the default 0.375-0.625 (height 0.25) with y = 0.4 becomes 0.275-0.525.
        // There is no clamping, so a center near an edge can push an area outside 0..1.
        float height = firstActiveArea.height() * 0.5f;
        this.firstActiveArea.set(0, y - height, 1, y + height);

        height = secondActiveArea.height() * 0.5f;
        this.secondActiveArea.set(0, y - height, 1, y + height);
    }

    /**
     * @return the desired working range
     */
    public WorkingRange getWorkingRange() {
        return workingRange;
    }

    /**
     * @return true when 2D symbologies are activated, false otherwise
     */
    public boolean isTwoDEnabled() {
        return twoDEnabled;
    }

    /**
     * @return the desired camera facing direction
     */
    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * @return the height of the scanning hot spot.
     */
    public float getScanningHotSpotHeight() {
        return scanningHotSpotHeight;
    }

    /** Create a default base setting. */
    public static ScanSettings createDefault() {
        // ITF, PDF417, MSI Plessey, GS1 DataBar, GS1 DataBar Expanded, Codabar and Aztec are left
        // out of the defaults.
        ScanSettings settings = new ScanSettings();
        // set some default symbologies
        settings.addSymbologies(new Symbology[] { Symbology.EAN13,
                Symbology.UPC12, Symbology.EAN8, Symbology.UPCE,
                Symbology.CODE39, Symbology.CODE93, Symbology.CODE128,
                Symbology.QR, Symbology.DATAMATRIX });
        return settings;
    }

    /** @return the desired MsiPlessey checksum type to apply. */
    public int getChecksumType() {
        return checksumType;
    }

    /**
     * @return the minimum time interval in millisecond between two scans.
     */
    public int getScanIntervalMs() {
        return this.scanIntervalMs;
    }

    /**
     * @return the maximum number of results to return for one scan.
     */
    public int getMaxResults() {
        return this.maxResults;
    }

    /*
     * Returns whether or not inverse recognition is enabled.
     */
    public boolean isInverseRecognition() {
        return this.inverseRecognition;
    }

    /**
     * @return whether or not micro data matrix is enabled.
     */
    public boolean isMicroDataMatrix() {
        return this.microDataMatrix;
    }

    /**
     * Clearing this makes getActiveScanningArea return the full frame again without discarding the
     * stored rectangles.
     */
    public void setActiveAreaSet(boolean activeAreaSet) {
        this.activeAreaSet = activeAreaSet;
    }

    /**
     * Set the height of the scanning hot spot.
     * 
     * @param hotSpotHeight
     *            The height of the hot spot. The hotspot width will always be
     *            100%
     */
    public void setScanningHotSpotHeight(float hotSpotHeight) {
        // Halved to get the extent above and below the center; for example height 0.25 at center
        // 0.5 gives 0.375-0.625. activeAreaSet is not touched, so the areas take effect only once
        // it is set.
        this.scanningHotSpotHeight = hotSpotHeight;
        hotSpotHeight *= 0.5f;
        this.secondActiveArea.set(0, viewfinderCenter.y - hotSpotHeight, 1,
                viewfinderCenter.y + hotSpotHeight);
        this.firstActiveArea.set(0, viewfinderCenter.y - hotSpotHeight, 1,
                viewfinderCenter.y + hotSpotHeight);
    }

    /**
     * Set the active scanning area. The index can be 0 or 1 and specifies which
     * area will be redefined to the new rect. The rect's dimensions are
     * specified in normalized coordinates.
     * 
     * @param index
     * @param r
     */
    public void setActiveScanningArea(int index, final RectF r) {
        // Every edge must lie within 0..1 and neither width nor height may be negative; an invalid
        // rect is logged and ignored. Zero-size rects pass, and a null rect throws.
        if (r.height() < 0 || r.width() < 0 || r.top > 1 || r.top < 0
                || r.left > 1 || r.left < 0 || r.bottom > 1 || r.bottom < 0
                || r.right > 1 || r.right < 0) {
            // inform the user that he has set an invalid rectangle
            Log.e("BelritraSDK",
                    "calling setActiveScanningArea with an invalid rectangle.");
            return;
        }

        // The values are copied into the stored rect. An index other than 0 or 1 is ignored
        // without a message.
        if (index == 0) {
            this.firstActiveArea.set(r);
            this.activeAreaSet = true;
        }
        if (index == 1) {
            this.secondActiveArea.set(r);
            this.activeAreaSet = true;
        }
    }

    /**
     * Get the active scanning area at index. Default return value is
     * RectF(0, 0, 1, 1). If active areas have been set using
     * setActiveScanningArea, the rectangles at one of the indices will be
     * returned.
     * 
     * @param index
     * @return the active scanning area at index index.
     */
    public RectF getActiveScanningArea(int index) {
        // Until an area is set, a new full-frame rect is returned for any index, even an invalid
        // one.
        if (!activeAreaSet) {
            return new RectF(0, 0, 1, 1);
        }

        // The stored objects are returned, so changes made by a caller alter the settings; other
        // indices give null.
        if (index == 0) {
            return this.firstActiveArea;
        } else if (index == 1) {
            return this.secondActiveArea;
        }
        return null;
    }

    /**
     * @return a hashmap containing additional custom scan settings.
     */
    public HashMap<String, Object> getCustomParameters() {
        // Returns the live map, so entries a caller adds become part of these settings.
        return this.customParameters;
    }
}
