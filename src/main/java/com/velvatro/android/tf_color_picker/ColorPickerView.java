/*
 * A vertical picker built from an inflated layout whose flipper holds an HSV panel and an RGB
 * panel, both editing one shared currentColor. Listeners on each control call back into the
 * on...Changed methods, which sync the sibling controls and end in applyColor. applyColor marks
 * colorChanged and starts a self-repeating 500 ms timer whose CommitRunnable reports to the
 * delegate only while colorChanged is set. A fast drag therefore yields at most one onColorChanged
 * per tick, and Done flushes any pending change before onDone. hideAlphaChannel nulls the alpha
 * controls, so each alpha access is guarded by alphaEnabled.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.tf_views.RoundedEditText;
import com.velvatro.android.tf_views.TFTextButton;

public class ColorPickerView extends LinearLayout implements View.OnClickListener {
	
	/**
	 * Color shown in the preview and sent to the delegate; Color.WHITE until setCurrentColor or a
	 * control replaces it.
	 */
	private int currentColor = Color.WHITE;
	/**
	 * Becomes false in hideAlphaChannel, and nothing here sets it back; while false the alpha
	 * fields are null and alpha is taken as 255.
	 */
	private boolean alphaEnabled = true;
    /**
     * Package visible so CommitRunnable can read it; set by applyColor and cleared only inside
     * notifyDelegate when a delegate exists.
     */
    boolean colorChanged = false;

	// Delegate
	private ColorPickerDelegate delegate = null;

    // Timer for committing color changes
    private Handler handler = null;
    /**
     * Created lazily by startCommitTimer and dropped by stopCommitTimer, so it is null whenever
     * the timer is idle.
     */
    private Runnable commitRunnable = null;
    /**
     * Period between ticks rather than a one-shot delay, because each tick re-posts the runnable.
     */
    private final long commitDelayMs = 500; // 500ms
    /**
     * Keeps applyColor from starting a second chain of posts while one is already repeating.
     */
    private boolean commitTimerRunning = false;

    // Controls
	private TFTextButton doneButton = null;
	private TFTextButton typeButton = null;
	private TFColorPreview colorPreview = null;
	// HSV Panel Controls
	private ViewFlipper panelFlipper = null;
	private LinearLayout hsvContainer = null;
	private TFHueSlider huePicker = null;
	private TFSaturationBrightnessSlider satBrightPicker = null;
	/**
	 * Package visible because AlphaChangeListener reads its alpha value; null after
	 * hideAlphaChannel.
	 */
	TFAlphaSlider alphaPicker = null;
	// RGB Panel Controls
	private LinearLayout rgbContainer = null;
	private TFHexTextView hexEditText = null;
	private TFRedSlider redSlider = null;
	private TFRGBEditText redEditText = null;
	private TFGreenSlider greenSlider = null;
	private TFRGBEditText greenEditText = null;
	private TFBlueSlider blueSlider = null;
	private TFRGBEditText blueEditText = null;
	/**
	 * These three alpha fields are nulled by hideAlphaChannel.
	 */
	private TFAlphaSlider alphaSlider = null;
	private TFRGBEditText alphaEditText = null;
	private LinearLayout alphaContainer = null;

	public ColorPickerView(Context context) {
	    super(context);
	    
	    initViews(context);
	}
	
	private void initViews(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);

		// Inflate xml
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot true makes the inflated views children of this layout, which the
		// findViewById calls below depend on.
		li.inflate(R.layout.tf_color_picker, this, true);
		
		// Wire up controls
		// Top Controls
		this.doneButton = (TFTextButton)findViewById(R.id.colorDoneButton);
		this.colorPreview = (TFColorPreview)findViewById(R.id.colorPreview);
		this.typeButton = (TFTextButton)findViewById(R.id.colorTypeButton);
		// HSV Panel
		this.panelFlipper = (ViewFlipper)findViewById(R.id.panelViewFlipper);
		this.hsvContainer = (LinearLayout)findViewById(R.id.hsvContainer);
		this.huePicker = (TFHueSlider)findViewById(R.id.huePicker);
		this.satBrightPicker = (TFSaturationBrightnessSlider)findViewById(R.id.satBrightPicker);
		this.alphaPicker = (TFAlphaSlider)findViewById(R.id.alphaPicker);
		// RGB Panel
		this.rgbContainer = (LinearLayout)findViewById(R.id.rgbContainer);
		this.hexEditText = (TFHexTextView)findViewById(R.id.hexEditText);
		this.redSlider = (TFRedSlider)findViewById(R.id.redSlider);
		this.greenSlider = (TFGreenSlider)findViewById(R.id.greenSlider);
		this.blueSlider = (TFBlueSlider)findViewById(R.id.blueSlider);
		this.alphaSlider = (TFAlphaSlider)findViewById(R.id.alphaSlider);
		this.redEditText = (TFRGBEditText)findViewById(R.id.redEditText);
		this.greenEditText = (TFRGBEditText)findViewById(R.id.greenEditText);
		this.blueEditText = (TFRGBEditText)findViewById(R.id.blueEditText);
		this.alphaEditText = (TFRGBEditText)findViewById(R.id.alphaEditText);
		// Each cast depends on the layout giving that id that control type; a mismatch throws
		// ClassCastException here.
		this.alphaContainer = (LinearLayout)findViewById(R.id.alphaContainer);
		
		// Wire up events
		this.setBackgroundColor(Color.WHITE);
		// Focusable in touch mode plus a click listener that requests focus lets a tap on the
		// background move focus onto the picker itself.
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
        this.setOnClickListener(new FocusOnClickListener(this));
		this.doneButton.setOnClickListener(this);
		this.typeButton.setOnClickListener(new PanelToggleListener(this));
		// HSV Panel
		this.huePicker.setValueHandler(new HueChangeListener(this));
		this.satBrightPicker.setValueHandler(new SaturationBrightnessListener(this));
		this.alphaPicker.setValueHandler(new AlphaChangeListener(this));
		// RGB Panel
		this.hexEditText.setValueDidChangeHandler(new HexChangeListener(this));
		// Sliders
		RgbSliderListener rgbSliderListener = new RgbSliderListener(this);
		this.redSlider.setValueHandler(rgbSliderListener);
		this.greenSlider.setValueHandler(rgbSliderListener);
		this.blueSlider.setValueHandler(rgbSliderListener);
		this.alphaSlider.setValueHandler(rgbSliderListener);
		// Edit Texts
		RgbEditListener rgbEditListener = new RgbEditListener(this);
		this.redEditText.setValueDidChangeHandler(rgbEditListener);
		this.greenEditText.setValueDidChangeHandler(rgbEditListener);
		this.blueEditText.setValueDidChangeHandler(rgbEditListener);
		this.alphaEditText.setValueDidChangeHandler(rgbEditListener);

        // Allocate handler for commit timer
        this.handler = new Handler();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// A picker removed without Done stops its commit timer, which would otherwise repeat forever.
		stopCommitTimer();
		super.onDetachedFromWindow();
	}

	/**
	 * Every measure pass pushes currentColor into the panel now shown; the other panel is
	 * refreshed only when showRgbPanel or showHsvPanel switches to it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Show the current panel
		if (isRgbPanelShown()) {
			updateHexField();
			updateRgbControls();
		} else {
			updateHsvControls();
		}
	}

	// Update controls to reflect new selected color
	public void setCurrentColor(int color) {
		// Stores the color directly instead of going through applyColor, so this method itself
		// neither sets colorChanged nor starts the timer.
		currentColor = color;
		this.colorPreview.setCurrentColor(currentColor);
		
		if (isRgbPanelShown()) {
			updateHexField();
			updateRgbControls();
		} else {
			updateHsvControls();
		}
	}
	
	public void hideAlphaChannel() {
		this.alphaEnabled = false;
		// Hide HSV Alpha Picker
		this.hsvContainer.removeView(this.alphaPicker);
		this.alphaPicker = null;
		// Hide RGB Alpha Picker
		this.rgbContainer.removeView(this.alphaContainer);
		this.alphaSlider = null;
		this.alphaEditText = null;
		
		this.hexEditText.setShowsAlpha(false);
	}
	
	// Called when a control modifies the current color
	void applyColor(int newColor) {
		// Updates only the preview; callers must already have synced the other controls. Three
		// changes within one 500 ms tick lead to a single onColorChanged that carries the last
		// color.
		currentColor = newColor;
        colorChanged = true;
		colorPreview.setCurrentColor(currentColor);

        // The first change starts the timer; later changes only set colorChanged for the running
        // ticks to pick up.
        if (!commitTimerRunning) {
            startCommitTimer();
        }
	}
	
	// Updates the HSV panel controls to match the current color
	private void updateHsvControls() {		
		float[] hsv = new float[3];
		// colorToHSV yields hue in 0..360 and saturation and value in 0..1, the units the HSV
		// controls take.
		Color.colorToHSV(currentColor, hsv);
		
		huePicker.setHue(hsv[0]);
		satBrightPicker.setHue(hsv[0]);
		satBrightPicker.setSaturationBrightness(hsv[1], hsv[2]);
		if (this.alphaEnabled) {
			alphaPicker.setCurrentColor(currentColor);
			alphaPicker.setAlphaValue(Color.alpha(currentColor));
		}
	}
	
	// Updates the RGB panel controls to match the current color
	private void updateRgbControls() {
		// Update Red controls
		int red = Color.red(currentColor);
		redSlider.setCurrentColor(currentColor);
		redSlider.setRed(red);
		redEditText.setColorValue(red);
		// Update Green controls
		int green = Color.green(currentColor);
		greenSlider.setCurrentColor(currentColor);
		greenSlider.setGreen(green);
		greenEditText.setColorValue(green);
		// Update Blue controls
		int blue = Color.blue(currentColor);
		blueSlider.setCurrentColor(currentColor);
		blueSlider.setBlue(blue);
		blueEditText.setColorValue(blue);
		// Update alpha controls
		if (alphaEnabled) {
			int alpha = Color.alpha(currentColor);
			alphaSlider.setCurrentColor(currentColor);
			alphaSlider.setAlphaValue(alpha);
			alphaEditText.setColorValue(alpha);
		}
	}
	
	// Updates the hex edit field from the currently set color value
	private void updateHexField() {
		hexEditText.setCurrentColor(currentColor);
	}

	// Notifies the color picker that the hue has changed to recalculate the current color
	final void onHueChanged() {
		// The hue goes to the saturation/brightness control first, so the color recomputed in
		// onSatBrightChanged uses the new hue.
		satBrightPicker.setHue(huePicker.getHue());
		onSatBrightChanged();
	}
	
	// Notifies the color picker that the saturation or brightness values have changed
	final void onSatBrightChanged() {
		// The HSV is read back from the controls, not from currentColor. Example: hue 0,
		// saturation 1, value 1 and alpha picker at 128 apply 0x80FF0000.
		float[] hsv = getHSVValues();
		int alpha = 255;
		if (alphaEnabled) {
			alpha = alphaPicker.getAlphaValue();
			// HSVToColor without an alpha argument gives an opaque color, which the alpha control
			// receives.
			alphaPicker.setCurrentColor(Color.HSVToColor(hsv));
		}
		applyColor(Color.HSVToColor(alpha, hsv));
	}
	
	// Notifies the color picker that one of the RGB sliders has changed
	void onSliderChanged(ColorSlider slider) {
		int newColor = getRGBSliderValues();
		hexEditText.setCurrentColor(newColor);
		// While alpha is hidden alphaSlider is null, so every slider passed in takes this branch.
		if (slider != alphaSlider) {
			// The moved slider already shows its value, so only its edit text is set; the other
			// sliders just receive the new color.
			if (slider != redSlider) {
				redSlider.setCurrentColor(newColor);
			} else {
				redEditText.setColorValue(Color.red(newColor));
			}
			if (slider != greenSlider) {
				greenSlider.setCurrentColor(newColor);
			} else {
				greenEditText.setColorValue(Color.green(newColor));
			}
			if (slider != blueSlider) {
				blueSlider.setCurrentColor(newColor);
			} else {
				blueEditText.setColorValue(Color.blue(newColor));
			}
			if (alphaEnabled) {
				alphaSlider.setCurrentColor(newColor);
			}
		} else if (alphaEnabled) {
			alphaEditText.setColorValue(Color.alpha(newColor));
		}
		applyColor(newColor);
	}
	
	void onEditTextChanged(RoundedEditText editText) {
		int newColor = getRGBEditTextValues();
		hexEditText.setCurrentColor(newColor);
		// Mirrors onSliderChanged: the edited channel's slider gets its value, and the other
		// sliders get the new color.
		if (editText != alphaEditText) {
			if (editText != redEditText) {
				redSlider.setCurrentColor(newColor);
			} else {
				redSlider.setRed(Color.red(newColor));
			}
			if (editText != greenEditText) {
				greenSlider.setCurrentColor(newColor);
			} else {
				greenSlider.setGreen(Color.green(newColor));
			}
			if (editText != blueEditText) {
				blueSlider.setCurrentColor(newColor);
			} else {
				blueSlider.setBlue(Color.blue(newColor));
			}
			if (alphaEnabled) {
				alphaSlider.setCurrentColor(newColor);
			}
		} else if (alphaEnabled) {
			alphaSlider.setAlphaValue(Color.alpha(newColor));
		}
		applyColor(newColor);
	}
	
	// Notification from the hex text view that its value has changed and the controls should be synced
	final void onHexChanged() {
		// Get the current hex color value and parse its components
		int newColor = hexEditText.getCurrentColor();
		// The channels are read before alpha is forced, so forcing changes only alpha. Example:
		// 0x80112233 with alpha hidden becomes 0xFF112233.
		int red = Color.red(newColor);
		int green = Color.green(newColor);
		int blue = Color.blue(newColor);
		int alpha = Color.alpha(newColor);
		if (!alphaEnabled && Color.alpha(newColor) < 255) {
			newColor = Color.argb(255, red, green, blue);
		}
		// Change the color of all the sliders
		redSlider.setCurrentColor(newColor);
		redSlider.setRed(red);
		redEditText.setColorValue(red);
		greenSlider.setCurrentColor(newColor);
		greenSlider.setGreen(green);
		greenEditText.setColorValue(green);
		blueSlider.setCurrentColor(newColor);
		blueSlider.setBlue(blue);
		blueEditText.setColorValue(blue);
		if (alphaEnabled) {
			alphaSlider.setCurrentColor(newColor);
			alphaSlider.setAlphaValue(alpha);
			alphaEditText.setColorValue(alpha);
		}
		applyColor(newColor);
	}
	
	final boolean isRgbPanelShown() {
		// Child 1 of the flipper is treated as the RGB panel, so this depends on the layout's
		// child order.
		return panelFlipper.getDisplayedChild() == 1;
	}
	
	final void showRgbPanel() {
		if (!isRgbPanelShown()) {
			// Controls are refreshed before the flip, so the incoming panel slides in already
			// showing currentColor.
			updateRgbControls();
			updateHexField();
			
			this.panelFlipper.setInAnimation(getContext(), R.animator.in_from_right);
			this.panelFlipper.setOutAnimation(getContext(), R.animator.out_to_left);
			// ViewAnimator wraps indices, so from child 0 showPrevious lands on the last child,
			// which must be index 1 for isRgbPanelShown to hold.
			this.panelFlipper.showPrevious();
		}
	}
	
	final void showHsvPanel() {
		if (isRgbPanelShown()) {
			updateHsvControls();
			
			this.panelFlipper.setInAnimation(getContext(), R.animator.in_from_left);
			this.panelFlipper.setOutAnimation(getContext(), R.animator.out_to_right);	
			this.panelFlipper.showNext();
		}
	}
	
	public void setDelegate(ColorPickerDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onClick(View v) {
		if (v == doneButton) {
            // The timer is stopped first so no tick can fire after onDone, and the pending change
            // is flushed so the delegate sees the final color before onDone.
            stopCommitTimer();
			if (colorChanged) {
				notifyDelegate();
			}
			if (delegate != null)
				delegate.onDone(this);
		}
	}
	
	/// Retrieves all of the color controls' current values
	final float[] getHSVValues() {
		// Built from the controls' current positions, not from currentColor.
		return new float[] {
				huePicker.getHue(),
				satBrightPicker.getSaturation(),
				satBrightPicker.getBrightness(),
		};
	}
	
	/// Returns the current RGBA value as set by the sliders
	private int getRGBSliderValues() {
		// With alpha hidden, 255 is used and the null alphaSlider is never read.
		return Color.argb(alphaEnabled ? alphaSlider.getAlphaValue() : 255, redSlider.getRed(), greenSlider.getGreen(), blueSlider.getBlue());
	}
	
	/// Returns the current RGBA value as set by the edit texts
	private int getRGBEditTextValues() {
		return Color.argb(alphaEnabled ? alphaEditText.getColorValue() : 255, redEditText.getColorValue(), greenEditText.getColorValue(), blueEditText.getColorValue());
	}
	
	/**
	 * colorChanged stays set while no delegate exists, so a change made then is reported on a
	 * later tick once setDelegate supplies one.
	 */
	final void notifyDelegate() {
		if (delegate != null) {
            colorChanged = false;
			delegate.onColorChanged(this, currentColor);
        }
	}

    private void startCommitTimer() {
        // The flag is set before posting, so applyColor calls made before the first tick do not
        // start a second chain.
        commitTimerRunning = true;
        if (commitRunnable == null) {
            commitRunnable = new CommitRunnable(this);
        }
        scheduleCommit();
    }

    /**
     * Package visible so CommitRunnable can re-post itself; each call adds one more pending post.
     */
    final void scheduleCommit() {
        handler.postDelayed(commitRunnable, commitDelayMs);
    }

    private void stopCommitTimer() {
        commitTimerRunning = false;
        // The callbacks are removed before the reference is dropped, since afterwards the pending
        // post could not be matched.
        handler.removeCallbacks(commitRunnable);
        commitRunnable = null;
    }
}
