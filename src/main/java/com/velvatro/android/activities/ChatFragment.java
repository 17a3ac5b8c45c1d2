/*
 * Hosts a chat page in a WebView with a native input bar, title bar and buttons, and passes user
 * actions to the page as JavaScript events. newInstance packs the launch URL, chat identifier and
 * optional venue context into arguments, which onCreateView reads to load the page, wire the
 * listeners and restore the draft text. The draft is kept per chat identifier in the default
 * SharedPreferences, read lazily once into cachedText and written back in onStop. applyStyle
 * colours the views from the venue, falling back to the venue store for unset values, and the page
 * is told of appearance and disappearance in onStart and onStop.
 */
package com.velvatro.android.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.stack_controller.BaseStackFragment;
import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.views.VPButton;
import com.velvatro.android.views.VPIconButton;
import com.velvatro.android.views.VPMusicIconButton;

public class ChatFragment extends BaseStackFragment {
	WebView webView = null;
	/**
	 * Read from the arguments in onCreateView; it selects the preference key for the draft and is
	 * also shown as the title.
	 */
	String chatIdentifier = null;
	EditText inputField = null;
	VPButton sendButton = null;
	VPIconButton leftButton = null;
	LinearLayout toolBar = null;

	VPButton closeButton = null;
	TextView titleView = null;
	VPIconButton gearButton = null;
	VPMusicIconButton musicIcon = null;

	RelativeLayout titleToolbar = null;

	/**
	 * The typed text goes through JsBridge.stringToJsString before being spliced into the script,
	 * since otherwise it would be pasted into the JavaScript source as is. The field is cleared
	 * right after the script is queued, not after the page has handled the post.
	 */
	final void sendMessage() {
		String text = JsBridge.stringToJsString(this.inputField.getText().toString());
		this.webView.loadUrl("javascript:$(document).trigger('ch.chatPostMessage', " + text + ");");
		this.inputField.getText().clear();
	}

	/**
	 * Nothing happens natively; the page only receives the chatSelectImage bar-button event.
	 */
	final void selectImage() {
		this.webView.loadUrl("javascript:$(document).trigger('ch.barButtonPressed', 'chatSelectImage');");
	}

	final void openDrawer() {
		VPAppDelegate.getStackController().showSideMenu();
	}

	final void onGearPressed() {
		this.webView.loadUrl("javascript:$(document).trigger('ch.barButtonPressed', 'chatGearButtonPress');");
	}

	/**
	 * Uses the input field's window token, so the field must be attached, and getActivity() must
	 * be non-null, so the fragment must be attached too.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(this.inputField.getWindowToken(), 0);
	}

	/**
	 * Memo of the draft: null means it has not yet been read from preferences, and once it is set
	 * loadCachedText returns it without reading again.
	 */
	private String cachedText = null;

	/**
	 * Example: identifier "lobby" gives "vpchat_cache_lobby"; a null or empty identifier falls
	 * back to the fixed default key, so all unnamed chats share one draft.
	 */
	private String cacheKey() {
		String result = "vpchat_cachedtext_key"; // Default key

		if (this.chatIdentifier != null && !this.chatIdentifier.equals("")) {
			result = "vpchat_cache_" + this.chatIdentifier;
		}

		return result;
	}

	/**
	 * Null is ignored, leaving both the memo and the stored draft unchanged; commit writes
	 * synchronously on the calling thread before returning.
	 */
	private void saveCachedText(String newText) {
		if (newText != null) {
			this.cachedText = newText;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = prefs.edit();

			editor.putString(this.cacheKey(), this.cachedText);
			editor.commit();
		}
	}

	/**
	 * Returns an empty string when nothing is stored. Because the result is memoized, the first
	 * call must come after chatIdentifier is set, or the default key's draft stays cached for this
	 * instance.
	 */
	private String loadCachedText() {
		if (this.cachedText == null) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			this.cachedText = prefs.getString(this.cacheKey(), "");
		}

		return this.cachedText;
	}

	/**
	 * The null checks let these run before onCreateView has found the button.
	 */
	final void showSendButton() {
		if (this.sendButton != null) {
			this.sendButton.setVisibility(View.VISIBLE);
		}
	}

	final void hideSendButton() {
		if (this.sendButton != null) {
			this.sendButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A venue colour equal to 0 is treated as unset and replaced by the store's value; for
	 * example, a venue toolbar tint of 0 makes both toolBar and titleToolbar use
	 * venueStore.getToolbarTintRgb(). As a result, fully transparent (0) cannot be chosen per
	 * venue. Every view is null-checked, so this may run before the layout exists.
	 */
	public void applyStyle() {
		Venue venue = this.getVenue();

		if (venue != null) {
			if (this.webView != null) {
				int bgColor = venue.getMainBackgroundRgb();

				if (bgColor == 0) {
					bgColor = VPAppDelegate.venueStore.getMainBackgroundRgb();
				}

				this.webView.setBackgroundColor(bgColor);
			}

			if (this.sendButton != null) {
				int tintColor = venue.getIconTintRgb();

				if (tintColor == 0) {
					tintColor = VPAppDelegate.venueStore.getIconTintRgb();
				}

				this.sendButton.setTextColor(tintColor);
			}

			if (this.leftButton != null) {
				int tintColor = venue.getIconTintRgb();

				if (tintColor == 0) {
					tintColor = VPAppDelegate.venueStore.getIconTintRgb();
				}

				// MULTIPLY tints the icon's existing pixels by the colour instead of painting over
				// them.
				this.leftButton.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
			}

			if (this.toolBar != null) {
				int bgColor = venue.getToolbarTintRgb();

				if (bgColor == 0) {
					bgColor = VPAppDelegate.venueStore.getToolbarTintRgb();
				}

				this.toolBar.setBackgroundColor(bgColor);
			}

			if (this.titleView != null) {
				int textColor = venue.getTitleColorRgb();

				if (textColor == 0) {
					textColor = VPAppDelegate.venueStore.getTitleColorRgb();
				}

				this.titleView.setTextColor(textColor);
			}

			if (this.titleToolbar != null) {
				int bgColor = venue.getToolbarTintRgb();

				if (bgColor == 0) {
					bgColor = VPAppDelegate.venueStore.getToolbarTintRgb();
				}

				this.titleToolbar.setBackgroundColor(bgColor);
			}
		} else {
			// Without a venue, every view takes the store colours directly, with no zero check.
			if (this.webView != null) {
				this.webView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
			}

			if (this.sendButton != null) {
				this.sendButton.setTextColor(VPAppDelegate.venueStore.getIconTintRgb());
			}

			if (this.leftButton != null) {
				this.leftButton.setColorFilter(VPAppDelegate.venueStore.getIconTintRgb(), PorterDuff.Mode.MULTIPLY);
			}

			if (this.toolBar != null) {
				this.toolBar.setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
			}

			if (this.titleView != null) {
				this.titleView.setTextColor(VPAppDelegate.venueStore.getTitleColorRgb());
			}

			if (this.titleToolbar != null) {
				this.titleToolbar.setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
			}
		}

		// These views style themselves and receive the venue even when it is null.
		if (this.closeButton != null) {
			this.closeButton.applyStyle(venue);
		}

		if (this.gearButton != null) {
			this.gearButton.applyStyle(venue);
		}
		
		if (this.musicIcon != null) {
			this.musicIcon.applyStyle(venue);
		}
	}

	/**
	 * venue_context is stored only when given, and onCreateView reads it with a null default, so
	 * omitting it and passing null behave the same.
	 */
	public static ChatFragment newInstance(String venueContextUrl, String launchUrl, String identifier) {
		ChatFragment f = new ChatFragment();

		Bundle args = new Bundle(3);

		args.putString("chat_activity_url", launchUrl);
		args.putString("chat_identifier", identifier);

		if(venueContextUrl != null) {
			args.putString("venue_context", venueContextUrl);
		}

		f.setArguments(args);

		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base class's events and tracking flags for this fragment before any view
		// exists.
		this.setEventsEnabled(false);
		this.setTrackingEnabled(false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Arguments come from newInstance; a fragment created without them would fail here on
		// getArguments().
		this.setVenueContext(this.getArguments().getString("venue_context", null));

		String url = this.getArguments().getString("chat_activity_url");
		this.chatIdentifier = this.getArguments().getString("chat_identifier");

		View view = inflater.inflate(R.layout.chat_activity_layout, container, false);

		this.webView = (WebView)view.findViewById(R.id.webView);

		this.webView.setWebViewClient(new ChatWebViewClient(this));
		this.webView.setScrollbarFadingEnabled(true);
		this.webView.setWebChromeClient(new WebChromeClient());
		this.webView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.setBackgroundColor(VPAppDelegate.venueStore.getMainBackgroundRgb());
		this.webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		WebSettings settings = this.webView.getSettings();
		// JavaScript must be enabled for both the javascript: URLs loaded by the action methods
		// and the ch bridge.
		settings.setJavaScriptEnabled(true);

		// The bridge is reachable from page scripts under the name ch.
		this.webView.addJavascriptInterface(new JsBridge(this.webView, new ChatActionCallback(this)), "ch");

		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The app suffix is appended to the WebView's default user agent rather than replacing it.
		settings.setUserAgentString(settings.getUserAgentString() + TFNetwork.getAppSuffix());

		// Finally load the page
		this.webView.loadUrl(url);
		
		this.titleToolbar = (RelativeLayout) view.findViewById(R.id.chatTitleToolbar);

		this.closeButton = (VPButton) view.findViewById(R.id.chatCloseButton);
		this.closeButton.setOnClickListener(new ChatDrawerClickListener(this));

		this.titleView = (TextView) view.findViewById(R.id.chatTitleTextView);
		// The title is the raw chat identifier, which may be null.
		this.titleView.setText(this.chatIdentifier);

		this.gearButton = (VPIconButton) view.findViewById(R.id.chatGearButton);
		this.gearButton.setOnClickListener(new ChatGearClickListener(this));

		this.musicIcon = (VPMusicIconButton)view.findViewById(R.id.chatMusicIcon);
		
		// If music is enabled show the icon, ow hide it (GONE)
		if (VPAppDelegate.getAudioSession() == null || !VPAppDelegate.getAudioSession().isPlaying()) {
			this.musicIcon.setVisibility(View.GONE);
		} else {
			this.musicIcon.setVisibility(View.VISIBLE);
		}

		this.toolBar = (LinearLayout)view.findViewById(R.id.chatToolBar);

		this.sendButton = (VPButton)view.findViewById(R.id.sendButton);
		// Starts hidden; only showSendButton makes it visible again.
		this.sendButton.setVisibility(View.GONE);
		this.sendButton.setOnClickListener(new ChatSendClickListener(this));

		this.leftButton = (VPIconButton)view.findViewById(R.id.leftButton);
		this.leftButton.setOnClickListener(new ChatSelectImageClickListener(this));

		// Attach the listener to the EditText
		this.inputField = (EditText)view.findViewById(R.id.textFeild);
		// The watcher is attached before the cached draft is restored, so restoring the text
		// passes through it just as typing would.
		this.inputField.addTextChangedListener(new ChatTextWatcher(this));
		this.inputField.setText(this.loadCachedText());

		// Runs after every styled view has been found, so the null checks in applyStyle all pass
		// here.
		this.applyStyle();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The page is told it appeared on every start, not only the first one.
		JsBridge.sendViewDidAppearMessage(this.webView);
	}

	@Override
	public void onStop() {
		// The draft is saved before the page is notified and before super.onStop, while the field
		// still holds the text; the null check covers a stop with no view created.
		if (this.inputField != null) {
			this.saveCachedText(this.inputField.getText().toString());
		}

		JsBridge.sendViewDidDisappearMessage(this.webView);
		super.onStop();
	}
}
