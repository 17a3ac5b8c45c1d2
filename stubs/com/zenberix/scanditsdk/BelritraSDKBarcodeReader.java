/*
 * Stand-in for the native barcode engine of the Belritra SDK (libscanditsdk-android-4.4.2.so and
 * its Java peer BelritraSDKBarcodeReader), which is not available. It decodes the camera frames
 * with ZXing (com.google.zxing:core): the Y plane of each NV21 frame, cut to the restricted area,
 * and also turned by 90 degrees when the detector angle is 90, with the symbologies switched on.
 * Each code found is reported as the engine's JSON result (data, symbology, center and size in
 * frame pixels, angle, hint 0). It also answers the focus requests the camera reads after each
 * frame. The remaining settings (device, licence, location, options ZXing has no counterpart for)
 * are taken and not used.
 */
package com.zenberix.scanditsdk;

import android.location.Location;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class BelritraSDKBarcodeReader {
    /** Focus trigger codes read by EngineThread: none, on an area, continuous. */
    private static final int FOCUS_TRIGGER_NONE = 0;
    private static final int FOCUS_TRIGGER_ON_AREA = 1;
    private static final int FOCUS_TRIGGER_CONTINUOUS = 2;
    /** Focus range codes read by EngineThread: near, far, no restriction. */
    private static final int FOCUS_RANGE_NEAR = 0;
    private static final int FOCUS_RANGE_FAR = 1;
    private static final int FOCUS_RANGE_NONE = 2;
    /** After a tap-to-focus, continuous focus is asked for again after this time. */
    private static final long AREA_FOCUS_MILLIS = 3000;
    /** Half the side of the focus area, in driver coordinates (-1000..1000). */
    private static final int FOCUS_AREA_HALF = 150;

    // symbologies
    private boolean ean13Upc12 = false;
    private boolean upce = false;
    private boolean ean8 = false;
    private boolean code39 = false;
    private boolean code93 = false;
    private boolean code128 = false;
    private boolean itf = false;
    private boolean gs1DataBar = false;
    private boolean gs1DataBarExpanded = false;
    private boolean codabar = false;
    private boolean pdf417 = false;
    private boolean dataMatrix = false;
    private boolean qr = false;
    private boolean aztec = false;

    // options
    private boolean force2dRecognition = false;
    private boolean inverseDetection = false;
    private int workingRange = 0;
    private int maxCodesPerFrame = 0;

    // geometry, normalised to the camera frame
    private float hotSpotX = 0.5f;
    private float hotSpotY = 0.5f;
    private float areaLeft = 0f;
    private float areaTop = 0f;
    private float areaWidth = 1f;
    private float areaHeight = 1f;
    private int detectorAngle = 0;
    private int orientation = 1;

    // focus state
    private float focusX = 0.5f;
    private float focusY = 0.5f;
    private boolean areaFocusRequested = false;
    private long areaFocusTime = 0;
    private int framesSinceReset = 0;
    private int focusTrigger = FOCUS_TRIGGER_CONTINUOUS;
    private int[] focusRect = focusRectAt(0.5f, 0.5f);

    private final MultiFormatReader reader = new MultiFormatReader();
    private Map<DecodeHintType, Object> hints = null;
    private byte[][] results = new byte[0][];

    public BelritraSDKBarcodeReader() {
    }

    public void setCacheDir(File dir) {
    }

    public void setLegacyDeviceId(String id) {
    }

    public void setDeviceId(String id) {
    }

    public void setDeviceModel(String model) {
    }

    public void setPlatform(String name) {
    }

    public void setPlatformVersion(String version) {
    }

    public void setUsedFramework(String framework) {
    }

    /**
     * The Java side reads no answer from this call.
     */
    public void setupLicenseInformation(String appKey, String packageName) {
    }

    public void setLocation(Location location) {
    }

    /**
     * Decodes one frame. data holds an NV21 image of width x height; only its Y plane (the first
     * width * height bytes) is read. The codes found replace those of the previous frame.
     */
    public void processImage(byte[] data, int length, int width, int height) {
        List<Found> found = new ArrayList<Found>();
        Map<DecodeHintType, Object> decodeHints = currentHints();
        if (data != null && width > 0 && height > 0 && length >= width * height
                && data.length >= width * height && decodeHints != null) {
            // the restricted area in pixels, at least one pixel inside the frame
            int left = clamp(Math.round(areaLeft * width), 0, width - 1);
            int top = clamp(Math.round(areaTop * height), 0, height - 1);
            int cropWidth = clamp(Math.round(areaWidth * width), 1, width - left);
            int cropHeight = clamp(Math.round(areaHeight * height), 1, height - top);

            LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, left, top,
                    cropWidth, cropHeight, false);
            for (Result result : decode(source, decodeHints)) {
                float[] points = framePoints(result, left, top, cropHeight, false);
                add(found, result, points, left, top, cropWidth, cropHeight);
            }

            if (detectorAngle == 90) {
                // 1D codes running across a portrait frame are only read on the turned image.
                byte[] turned = turnClockwise(data, width, left, top, cropWidth, cropHeight);
                LuminanceSource turnedSource = new PlanarYUVLuminanceSource(turned, cropHeight,
                        cropWidth, 0, 0, cropHeight, cropWidth, false);
                for (Result result : decode(turnedSource, decodeHints)) {
                    float[] points = framePoints(result, left, top, cropHeight, true);
                    add(found, result, points, left, top, cropWidth, cropHeight);
                }
            }
        }

        // the code nearest the hot spot comes first
        final float hx = hotSpotX * width;
        final float hy = hotSpotY * height;
        Collections.sort(found, new Comparator<Found>() {
            @Override
            public int compare(Found a, Found b) {
                return Double.compare(a.distanceTo(hx, hy), b.distanceTo(hx, hy));
            }
        });
        if (maxCodesPerFrame > 0 && found.size() > maxCodesPerFrame) {
            found = new ArrayList<Found>(found.subList(0, maxCodesPerFrame));
        }

        byte[][] encoded = new byte[found.size()][];
        for (int i = 0; i < found.size(); i++) {
            encoded[i] = found.get(i).toJson().getBytes(StandardCharsets.UTF_8);
        }
        results = encoded;

        updateFocusRequest();
    }

    /**
     * @return one JSON object (UTF-8) per code of the last processed frame.
     */
    public byte[][] fetchResults() {
        return results;
    }

    /**
     * @return the focus area as {x, y, width, height} in driver coordinates (-1000..1000).
     */
    public int[] getFocusRect() {
        return focusRect.clone();
    }

    /**
     * @return 0 near, 1 far or 2 no restriction, from the working range.
     */
    public int getFocusRangeRestriction() {
        switch (workingRange) {
            case 1:
                return FOCUS_RANGE_FAR;
            case 2:
                return FOCUS_RANGE_NEAR;
            default:
                return FOCUS_RANGE_NONE;
        }
    }

    /**
     * @return 0 no focus change, 1 focus on the area, 2 continuous focus. Continuous focus is
     *         asked for after a reset and again a while after a tap-to-focus.
     */
    public int getFocusTrigger() {
        return focusTrigger;
    }

    /**
     * Forgets the codes of the last frame and starts the focus over.
     */
    public void resetEngine() {
        results = new byte[0][];
        framesSinceReset = 0;
        areaFocusRequested = false;
        areaFocusTime = 0;
        focusTrigger = FOCUS_TRIGGER_CONTINUOUS;
        focusRect = focusRectAt(hotSpotX, hotSpotY);
    }

    /**
     * Asks for a focus on the given point (normalised) with the next frame.
     */
    public void focusAtPoint(float x, float y) {
        focusX = x;
        focusY = y;
        areaFocusRequested = true;
    }

    public void enableEan13Upc12(boolean enabled) {
        ean13Upc12 = enabled;
        hints = null;
    }

    public void enableUpce(boolean enabled) {
        upce = enabled;
        hints = null;
    }

    public void enableEan8(boolean enabled) {
        ean8 = enabled;
        hints = null;
    }

    public void enableCode39(boolean enabled) {
        code39 = enabled;
        hints = null;
    }

    public void enableCode93(boolean enabled) {
        code93 = enabled;
        hints = null;
    }

    /**
     * Code 128 (GS1-128 included).
     */
    public void enableEan128(boolean enabled) {
        code128 = enabled;
        hints = null;
    }

    public void enableItf(boolean enabled) {
        itf = enabled;
        hints = null;
    }

    /**
     * ZXing cannot read MSI Plessey, so this switch finds nothing.
     */
    public void enableMsiPlessey(boolean enabled) {
    }

    public void enableGS1DataBar(boolean enabled) {
        gs1DataBar = enabled;
        hints = null;
    }

    public void enableGS1DataBarExpanded(boolean enabled) {
        gs1DataBarExpanded = enabled;
        hints = null;
    }

    public void enableCodabar(boolean enabled) {
        codabar = enabled;
        hints = null;
    }

    public void enablePdf417(boolean enabled) {
        pdf417 = enabled;
        hints = null;
    }

    public void enableDataMatrix(boolean enabled) {
        dataMatrix = enabled;
        hints = null;
    }

    public void enableQR(boolean enabled) {
        qr = enabled;
        hints = null;
    }

    public void enableAztec(boolean enabled) {
        aztec = enabled;
        hints = null;
    }

    /**
     * Normalised point in the camera frame; the code nearest to it is reported first.
     */
    public void setHotSpot(float x, float y) {
        hotSpotX = x;
        hotSpotY = y;
    }

    /**
     * Only this part of the frame (normalised, camera frame) is searched.
     */
    public void setRelativeRestrictedArea(float left, float top, float width, float height) {
        areaLeft = left;
        areaTop = top;
        areaWidth = width;
        areaHeight = height;
    }

    /**
     * 90 makes each frame also be searched turned by 90 degrees.
     */
    public void setDefaultDetectorAngle(int angle) {
        detectorAngle = angle;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setEnable2dRecognition(boolean enabled) {
    }

    public void force2dRecognition(boolean active) {
        force2dRecognition = active;
    }

    public void setEnableSharpRecognition(boolean enabled) {
    }

    public void setEnableBlurryRecognition(boolean enabled) {
    }

    /**
     * Also look for light codes on a dark background.
     */
    public void setInverseDetectionActive(boolean active) {
        inverseDetection = active;
        hints = null;
    }

    public void setImprovedMicroDataMatrixRecognitionActive(boolean active) {
    }

    public void setEnableCheckDefaultLocation(boolean enabled) {
    }

    public void setRecordAllScans(boolean enabled) {
    }

    public void setHighDensityModeEnabled(boolean enabled) {
    }

    public void setFedexModeEnabled(boolean enabled) {
    }

    public void setGlareCompensationEnabled(boolean enabled) {
    }

    /**
     * 0 standard, 1 long range, 2 high density, -1 not set; decides the focus range.
     */
    public void setWorkingRange(int range) {
        workingRange = range;
    }

    public void setMsiPlesseyChecksumType(int type) {
    }

    /**
     * At most this many codes are reported per frame; 0 or less means no limit.
     */
    public void setMaxNumberOfCodesPerFrame(int max) {
        maxCodesPerFrame = max;
    }

    /**
     * The decode hints for the symbologies switched on, or null if none is.
     */
    private Map<DecodeHintType, Object> currentHints() {
        if (hints == null) {
            EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            if (ean13Upc12) {
                formats.add(BarcodeFormat.EAN_13);
                formats.add(BarcodeFormat.UPC_A);
            }
            if (upce) formats.add(BarcodeFormat.UPC_E);
            if (ean8) formats.add(BarcodeFormat.EAN_8);
            if (code39) formats.add(BarcodeFormat.CODE_39);
            if (code93) formats.add(BarcodeFormat.CODE_93);
            if (code128) formats.add(BarcodeFormat.CODE_128);
            if (itf) formats.add(BarcodeFormat.ITF);
            if (gs1DataBar) formats.add(BarcodeFormat.RSS_14);
            if (gs1DataBarExpanded) formats.add(BarcodeFormat.RSS_EXPANDED);
            if (codabar) formats.add(BarcodeFormat.CODABAR);
            if (pdf417) formats.add(BarcodeFormat.PDF_417);
            if (dataMatrix) formats.add(BarcodeFormat.DATA_MATRIX);
            if (qr) formats.add(BarcodeFormat.QR_CODE);
            if (aztec) formats.add(BarcodeFormat.AZTEC);
            if (formats.isEmpty()) {
                return null;
            }
            Map<DecodeHintType, Object> h = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            h.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            if (inverseDetection) {
                h.put(DecodeHintType.ALSO_INVERTED, Boolean.TRUE);
            }
            reader.setHints(h);
            hints = h;
        }
        return hints;
    }

    /**
     * All codes in the image: every symbology through the multiple-code reader, and QR codes
     * also through the QR reader that finds several of them at once.
     */
    private List<Result> decode(LuminanceSource source, Map<DecodeHintType, Object> decodeHints) {
        List<Result> decoded = new ArrayList<Result>();
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            for (Result result : new GenericMultipleBarcodeReader(reader).decodeMultiple(bitmap,
                    decodeHints)) {
                decoded.add(result);
            }
        } catch (ReaderException e) {
            // no code
        } finally {
            reader.reset();
        }
        if (qr) {
            try {
                for (Result result : new QRCodeMultiReader().decodeMultiple(bitmap, decodeHints)) {
                    decoded.add(result);
                }
            } catch (ReaderException e) {
                // no QR code
            }
        }
        return decoded;
    }

    /**
     * The result points as {x0, y0, x1, y1, ...} in frame pixels. Points of the turned image are
     * turned back first.
     */
    private static float[] framePoints(Result result, int left, int top, int cropHeight,
            boolean turned) {
        ResultPoint[] points = result.getResultPoints();
        List<Float> coords = new ArrayList<Float>();
        if (points != null) {
            for (ResultPoint point : points) {
                if (point == null) {
                    continue;
                }
                float x = point.getX();
                float y = point.getY();
                if (turned) {
                    // (x, y) in the turned image is (y, cropHeight - 1 - x) in the crop
                    float cropX = y;
                    float cropY = cropHeight - 1 - x;
                    x = cropX;
                    y = cropY;
                }
                coords.add(x + left);
                coords.add(y + top);
            }
        }
        float[] ret = new float[coords.size()];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = coords.get(i);
        }
        return ret;
    }

    /**
     * Adds a code unless the same code at the same place is already in the list.
     */
    private static void add(List<Found> found, Result result, float[] points, int left, int top,
            int cropWidth, int cropHeight) {
        String symbology = symbologyName(result.getBarcodeFormat());
        if (symbology == null || result.getText() == null) {
            return;
        }
        Found code = new Found(result.getText(), symbology, result.getBarcodeFormat(), points,
                left + cropWidth / 2f, top + cropHeight / 2f);
        for (Found other : found) {
            if (other.sameAs(code)) {
                return;
            }
        }
        found.add(code);
    }

    private static String symbologyName(BarcodeFormat format) {
        switch (format) {
            case EAN_13:
                return "EAN13";
            case UPC_A:
                return "UPC12";
            case UPC_E:
                return "UPCE";
            case EAN_8:
                return "EAN8";
            case CODE_39:
                return "CODE39";
            case CODE_93:
                return "CODE93";
            case CODE_128:
                return "CODE128";
            case ITF:
                return "ITF";
            case RSS_14:
                return "GS1_DATABAR";
            case RSS_EXPANDED:
                return "GS1_DATABAR_EXPANDED";
            case CODABAR:
                return "CODABAR";
            case PDF_417:
                return "PDF417";
            case DATA_MATRIX:
                return "DATAMATRIX";
            case QR_CODE:
                return "QR";
            case AZTEC:
                return "AZTEC";
            default:
                return null;
        }
    }

    /**
     * The crop of the Y plane turned 90 degrees clockwise: cropHeight wide, cropWidth high.
     */
    private static byte[] turnClockwise(byte[] data, int width, int left, int top, int cropWidth,
            int cropHeight) {
        byte[] turned = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            int row = (top + y) * width + left;
            for (int x = 0; x < cropWidth; x++) {
                turned[x * cropHeight + (cropHeight - 1 - y)] = data[row + x];
            }
        }
        return turned;
    }

    /**
     * Decides the focus request that goes with the frame just processed.
     */
    private void updateFocusRequest() {
        long now = System.currentTimeMillis();
        if (areaFocusRequested) {
            areaFocusRequested = false;
            areaFocusTime = now;
            focusTrigger = FOCUS_TRIGGER_ON_AREA;
            focusRect = focusRectAt(focusX, focusY);
        } else if (framesSinceReset == 0
                || (areaFocusTime != 0 && now - areaFocusTime > AREA_FOCUS_MILLIS)) {
            areaFocusTime = 0;
            focusTrigger = FOCUS_TRIGGER_CONTINUOUS;
            focusRect = focusRectAt(hotSpotX, hotSpotY);
        } else {
            focusTrigger = FOCUS_TRIGGER_NONE;
        }
        framesSinceReset++;
    }

    /**
     * A square around the normalised point, in driver coordinates, kept inside -1000..1000.
     */
    private static int[] focusRectAt(float x, float y) {
        int cx = clamp(Math.round(x * 2000f - 1000f), -1000 + FOCUS_AREA_HALF,
                1000 - FOCUS_AREA_HALF);
        int cy = clamp(Math.round(y * 2000f - 1000f), -1000 + FOCUS_AREA_HALF,
                1000 - FOCUS_AREA_HALF);
        return new int[] { cx - FOCUS_AREA_HALF, cy - FOCUS_AREA_HALF, 2 * FOCUS_AREA_HALF,
                2 * FOCUS_AREA_HALF };
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * One decoded code with its place in the frame.
     */
    private static final class Found {
        final String data;
        final String symbology;
        final double centerX;
        final double centerY;
        final double sizeX;
        final double sizeY;
        final double angle;
        final boolean located;

        /**
         * Two points (1D: the ends of the decoded row) give the angle of the row and its length;
         * a 1D code's height is not known, so a quarter of its length is used. QR codes (three
         * finder patterns: bottom left, top left, top right) give angle, width and height. Other
         * codes are boxed without an angle. Without points the code is reported unlocated at
         * the centre of the searched area.
         */
        Found(String data, String symbology, BarcodeFormat format, float[] p, float areaCenterX,
                float areaCenterY) {
            this.data = data;
            this.symbology = symbology;
            int count = p.length / 2;
            if (count == 0) {
                located = false;
                centerX = areaCenterX;
                centerY = areaCenterY;
                sizeX = 0;
                sizeY = 0;
                angle = 0;
            } else if (count == 2) {
                located = true;
                double dx = p[2] - p[0];
                double dy = p[3] - p[1];
                centerX = (p[0] + p[2]) / 2.0;
                centerY = (p[1] + p[3]) / 2.0;
                sizeX = Math.hypot(dx, dy);
                sizeY = sizeX / 4.0;
                // counter-clockwise degrees, the overlay draws the outline turned by -angle
                angle = Math.toDegrees(Math.atan2(-dy, dx));
            } else if (format == BarcodeFormat.QR_CODE && count >= 3) {
                located = true;
                double dx = p[4] - p[2];
                double dy = p[5] - p[3];
                centerX = (p[0] + p[4]) / 2.0;
                centerY = (p[1] + p[5]) / 2.0;
                sizeX = Math.hypot(dx, dy);
                sizeY = Math.hypot(p[0] - p[2], p[1] - p[3]);
                angle = Math.toDegrees(Math.atan2(-dy, dx));
            } else {
                located = true;
                float minX = p[0], maxX = p[0], minY = p[1], maxY = p[1];
                for (int i = 1; i < count; i++) {
                    minX = Math.min(minX, p[2 * i]);
                    maxX = Math.max(maxX, p[2 * i]);
                    minY = Math.min(minY, p[2 * i + 1]);
                    maxY = Math.max(maxY, p[2 * i + 1]);
                }
                centerX = (minX + maxX) / 2.0;
                centerY = (minY + maxY) / 2.0;
                sizeX = maxX - minX;
                sizeY = maxY - minY;
                angle = 0;
            }
        }

        double distanceTo(double x, double y) {
            return Math.hypot(centerX - x, centerY - y);
        }

        /**
         * Same data and symbology, and centres closer than half the code's size.
         */
        boolean sameAs(Found other) {
            double reach = Math.max(Math.max(sizeX, sizeY), Math.max(other.sizeX, other.sizeY)) / 2.0;
            return data.equals(other.data) && symbology.equals(other.symbology)
                    && other.distanceTo(centerX, centerY) <= Math.max(reach, 1.0);
        }

        String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("data", data);
                json.put("symbology", symbology);
                json.put("center_x", (int) Math.round(centerX));
                json.put("center_y", (int) Math.round(centerY));
                json.put("size_x", (int) Math.round(sizeX));
                json.put("size_y", (int) Math.round(sizeY));
                // + 0.0 turns -0.0 into 0.0
                json.put("angle", angle + 0.0);
                // 0: recognised with location, 1: recognised without location
                json.put("hint", located ? 0 : 1);
            } catch (JSONException e) {
                // only thrown for non-finite numbers, which the values above are not
            }
            return json.toString();
        }
    }
}
