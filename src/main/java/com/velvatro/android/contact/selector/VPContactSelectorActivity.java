/*
 * Hosts the contact selector: a tab host with a Selected tab plus Facebook, device-contact and
 * member tabs, each of which an intent extra can hide. The activity is the selection listener of
 * every tab's fragment, wired in onAttachFragment. It keeps the one selection list in the Selected
 * tab's fragment, so every tab's check marks and toggles consult that list. onContactSelected
 * toggles a contact within the max_count limit, refreshes the tapped tab and shows or hides the
 * Selected tab's prompt. onCreate reads the extras, builds the tabs and colours the title bar from
 * the style bundle or the app's venue store.
 */
package com.velvatro.android.contact.selector;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;

import java.util.List;

public class VPContactSelectorActivity extends FragmentActivity implements ContactSelectionListener {
	
	private RelativeLayout titleBar;
	private TextView titleBarText;
	
	private FragmentTabHost tabHost;
	LocalContactSelectorFragment selectedFragment;
	private FacebookContactSelectorFragment facebookFragment;
	private VPContactOSFragment osFragment;
	private ServerContactSelectorFragment membersFragment;
	Context context;
	
	private Button doneButton;
	private Button cancelButton;
	
	String postUrl;
	int maxCount=0;
	
	private boolean hideFacebook = false;
	private boolean hideContacts = false;
	private boolean hideMembers = false;
	
	public Venue	styleConfig = null;
	
	@Override
	public boolean isContactSelected(VPContact contact)
	{
		// all tabs will render the checkmark if the selected fragment
		// contains the contact
		return selectedFragment.getSelectedContacts().contains(contact);
	}
	
	@Override
	public void onContactSelected(BaseContactSelectorFragment fragment, VPContact contact)
	{
		List<VPContact> contactsSelected = selectedFragment.getSelectedContacts();
		
		// deselect the contact if it is already selected
		if(isContactSelected(contact)) {
			contactsSelected.remove(contact);
		} else {
			// if there is a limit to add, check it now
			if(maxCount == 0 || contactsSelected.size() < maxCount) {
				contactsSelected.add(contact);
			} else {
				String item = "people";
				// A limit of one gets singular wording: "Please select up to 1 person".
				if(maxCount == 1)
					item = "person";
				
				Toast.makeText(this, "Limit Reached: "+"Please select up to "+maxCount+" "+item, Toast.LENGTH_LONG).show();
			}
		}
		
		// propagate the notification down to the adapter so the checkmarks are updated accordingly
		fragment.refreshList();

		// The prompt follows the list after the toggle, so removing the last contact brings it
		// back.
		if(contactsSelected.size() == 0) {
			showPrompt();
		} else {
			hidePrompt();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		Bundle bundle = getIntent().getExtras();
		Bundle styleBundle = getIntent().getBundleExtra("vpstyleable_key_bundle");
		if(styleBundle != null){
			styleConfig = new Venue(styleBundle);
		}
		
		postUrl = bundle.getString("post_url");
		
		try{
			// max_count arrives as a string. A missing or non-numeric value throws
			// NumberFormatException, which is logged and turned into 0, meaning no limit.
			maxCount =Integer.parseInt( bundle.getString("max_count"));
		}catch(NumberFormatException e){
			com.crashlytics.android.Crashlytics.logException(e);
			maxCount = 0;
		}
		
		// Each hide flag is true only for the text "true", ignoring case. Anything else, including
		// a missing extra, keeps the tab.
		hideFacebook = Boolean.parseBoolean(bundle.getString("hide_fb"));
		hideContacts = Boolean.parseBoolean(bundle.getString("hide_os"));
		hideMembers = Boolean.parseBoolean(bundle.getString("hide_mem"));
		
		// Registered here and again in onResume. onPause clears the registration only if this
		// activity is still the current one, so a newer activity's registration survives.
		VPAppDelegate.setCurrentActivity(this);
		setContentView(R.layout.contact_selector_layout);
		
		titleBar = (RelativeLayout)findViewById(R.id.titleBar);
		titleBarText = (TextView)findViewById(R.id.titleBarText);
		
		doneButton = (Button)findViewById(R.id.doneButton);
		doneButton.setOnClickListener(new PostContactsClickListener(this));
		
		cancelButton = (Button)findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new CloseActivityClickListener(this));
		
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		// The Selected tab is always added first; attaching its fragment sets selectedFragment.
		tabHost.setup(this, getSupportFragmentManager(), R.id.tabContentFrame);
		tabHost.addTab(tabHost.newTabSpec("selected").setIndicator(createTabView("Selected", R.drawable.checkmark_tab)), LocalContactSelectorFragment.class, null);
        if(!hideFacebook)
        	tabHost.addTab(tabHost.newTabSpec("fb").setIndicator(createTabView("Facebook", R.drawable.facebook_tab)), FacebookContactSelectorFragment.class, null);
        if(!hideContacts)
        	tabHost.addTab(tabHost.newTabSpec("os").setIndicator(createTabView("Contacts", R.drawable.id_card)), VPContactOSFragment.class, null);
        if(!hideMembers)
        	tabHost.addTab(tabHost.newTabSpec("mem").setIndicator(createTabView("Members", R.drawable.building)), ServerContactSelectorFragment.class, null);
    	
        // Runs after setContentView and the lookups above, so the title views can be found.
        applyStyle();	
	}

	private View createTabView(String title, int iconResource) {
		View ret = LayoutInflater.from(this).inflate(R.layout.tab_layout, null, false);
		TextView label = (TextView)ret.findViewById(R.id.title);
		label.setText(title);
		
		ImageView icon = (ImageView)ret.findViewById(R.id.icon);
		icon.setImageResource(iconResource);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return ret;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		VPAppDelegate.setCurrentActivity(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
        if(VPAppDelegate.getCurrentActivity()==this)
        	VPAppDelegate.setCurrentActivity(null);
	}
	
	@Override
	public void onStart()
    {
    	super.onStart();
    	VPAppDelegate.onActivityStarted();
    }
	
	@Override
	public void onStop()
    {
		VPAppDelegate.onActivityStopped();
    	super.onStop();
    }
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Matching uses the exact class, so subclasses of these fragments are not wired to the
		// listener.
		if(fragment.getClass().equals(LocalContactSelectorFragment.class)) {
			selectedFragment = (LocalContactSelectorFragment) fragment;
			selectedFragment.setSelectionListener(this);

			// The Selected tab has no search field and shows the prompt as soon as it attaches.
			selectedFragment.setSearchVisible(false);

			showPrompt();

		} else if(fragment.getClass().equals(FacebookContactSelectorFragment.class)) {
			facebookFragment = (FacebookContactSelectorFragment) fragment;
			facebookFragment.setSelectionListener(this);			
		} else if(fragment.getClass().equals(VPContactOSFragment.class)) {
			osFragment = (VPContactOSFragment) fragment;
			osFragment.setSelectionListener(this);			
		} else if(fragment.getClass().equals(ServerContactSelectorFragment.class)) {
			membersFragment = (ServerContactSelectorFragment) fragment;
			membersFragment.setSelectionListener(this);			
		}
	}
	
	private void applyStyle(){
		if(styleConfig!= null){
			if(titleBarText!=null){
				int tintRgb = styleConfig.getToolbarTintRgb();
				// A style colour of 0 is treated as unset and replaced by the venue store's
				// colour; the same rule applies to the title colour and the bar tint.
				if(tintRgb==0){
					tintRgb = VPAppDelegate.venueStore.getToolbarTintRgb();
				}
				titleBarText.setBackgroundColor(tintRgb);
				
				int titleColor = styleConfig.getTitleColorRgb();
				if(titleColor==0){
					titleColor = VPAppDelegate.venueStore.getTitleColorRgb();
				}
				titleBarText.setTextColor(titleColor);
			}
			
			if(titleBar!=null){
				int tintRgb = styleConfig.getToolbarTintRgb();
				if(tintRgb==0){
					tintRgb = VPAppDelegate.venueStore.getToolbarTintRgb();
				}
				titleBar.setBackgroundColor(tintRgb);
			}
		}else{
			if(titleBarText!=null){
				titleBarText.setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
				titleBarText.setTextColor(VPAppDelegate.venueStore.getTitleColorRgb());
			}
			
			if(titleBar!=null){
				titleBar.setBackgroundColor(VPAppDelegate.venueStore.getToolbarTintRgb());
			}
		}
	}
	
	private String buildSelectionPrompt() {
		
		// With maxCount 2 and every tab shown, this returns "Select up to 2 people from Facebook,
		// your phone contacts, or other members of " plus the venue name.
		String countText = "people";
		if(maxCount == 1) countText = "a person";
		else if(maxCount != 0) countText = "up to "+maxCount+" people";
		
		StringBuilder tabNames = new StringBuilder("");
		
		// With only members hidden, the list reads "Facebook, or your phone contacts"; with only
		// Facebook shown, it reads "Facebook".
		if(!hideFacebook)
			tabNames.append("Facebook");
		if(!hideContacts){
			if(hideFacebook)
				tabNames.append("your phone contacts");
			else if(hideMembers)
				tabNames.append(", or your phone contacts");
			else
				tabNames.append(", your phone contacts");
		}

		if(!hideMembers){
			if(hideContacts	&& hideFacebook)
				tabNames.append("other members of "+ VPAppDelegate.venueStore.getVenueName());
			else
				tabNames.append(", or other members of "+ VPAppDelegate.venueStore.getVenueName());
		}
		
		return "Select " + countText + " from " + tabNames.toString();
	}
	
	private void showPrompt() {
		// Both prompt methods go through selectedFragment, so they work only once the Selected tab
		// has attached.
		selectedFragment.showNoSelectionMessage(buildSelectionPrompt());
	}
	
	private void hidePrompt() {
		selectedFragment.hideNoSelectionMessage();
	}
}
