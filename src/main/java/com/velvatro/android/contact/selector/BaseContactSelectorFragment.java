/*
 * Shows a searchable contact list with overlay panels for a loading indicator, a no-selection
 * message and a Facebook login prompt. Subclasses must create adapter in onCreate, because
 * onCreateView binds it to the list and hands it the selection listener. Each panel's visibility
 * is kept in a field, so show or hide calls made before the view exists are applied when
 * onCreateView inflates the layout; once the view exists, the setters update it directly.
 * showActivity and hideActivity post runnables to a main-looper handler, so the loading overlay
 * changes on the UI thread in the order the calls were made.
 */
package com.velvatro.android.contact.selector;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.tf_views.TFRoundedLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseContactSelectorFragment extends Fragment {
    /**
     * The full unfiltered list that filterContacts reads from; subclasses and their data callbacks
     * replace this reference when new contacts load.
     */
    protected List<VPContact> contacts = new ArrayList<>();
    protected ListView listView;

    protected ProgressBar progressBar;
    /**
     * Written by the show and hide runnables on the main thread, and read by onCreateView to
     * restore the loading overlay.
     */
    boolean activityVisible = false;
    protected TFRoundedLayout activityBackgroundView;
    protected ContactAdapter adapter;
    protected ContactSelectionListener selectionListener;

    protected LinearLayout searchLayout;
    protected EditText searchEditText;
    protected Button cancelButton;

    protected TFRoundedLayout noSelectionLayout;
    protected TextView noSelectionTextView;

    private boolean searchVisible = true;
    private boolean noSelectionVisible = false;
    private String noSelectionMessage = "";

    protected TFRoundedLayout noFacebookLayout;
    protected Button loginFacebookButton;
    private boolean noFacebookVisible = false;

    // self reference handed to the selection listener
    protected BaseContactSelectorFragment fragment;

    /**
     * Bound to the application's main looper, so every runnable posted here touches views on the
     * UI thread.
     */
    final Handler handler = new Handler(VPAppDelegate.getAppContext().getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater activityInflater = LayoutInflater.from(getActivity());

        // Inflates with the activity's inflater and no parent, so the passed inflater and
        // container are not used and the view is not attached here.
        View view = activityInflater.inflate(R.layout.contact_list_fragment, null);

        searchLayout = (LinearLayout)view.findViewById(R.id.searchLinearLayout);
        if (searchVisible) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }

        searchEditText = (EditText)view.findViewById(R.id.searchEditText);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        searchEditText.setHint("Search");

        cancelButton = (Button)view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new CancelClickListener(this));

        listView = (ListView)view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setScrollingCacheEnabled(true);

        // The listener is copied into the adapter only at this moment, so setSelectionListener
        // must run before onCreateView for the adapter to see it; item clicks read the field
        // directly.
        adapter.setSelectionListener(selectionListener);

        activityBackgroundView = (TFRoundedLayout) view.findViewById(R.id.activityBGView);
        progressBar = (ProgressBar) view.findViewById(R.id.activityView);
        if (activityVisible) {
            activityBackgroundView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the overlay's layout space while it is hidden, unlike the other
            // panels, which use GONE.
            activityBackgroundView.setVisibility(View.INVISIBLE);
        }

        noSelectionLayout = (TFRoundedLayout)view.findViewById(R.id.noSelectionLayout);
        noSelectionTextView = (TextView)view.findViewById(R.id.noSelectTextView);
        noSelectionLayout.setVisibility(noSelectionVisible ? View.VISIBLE : View.GONE);
        noSelectionTextView.setText(noSelectionMessage);

        noFacebookLayout = (TFRoundedLayout)view.findViewById(R.id.noFacebookLayout);
        loginFacebookButton = (Button)view.findViewById(R.id.loginFacebookButton);
        noFacebookLayout.setVisibility(noFacebookVisible ? View.VISIBLE : View.GONE);

        return view;
    }

    public void setSearchVisible(boolean visible) {
        searchVisible = visible;
        if (searchLayout != null) {
            if (searchVisible) {
                searchLayout.setVisibility(View.VISIBLE);
            } else {
                searchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The message is saved as well as shown, so that onCreateView can restore it if the view is
     * created later.
     */
    public void showNoSelectionMessage(String message) {
        noSelectionVisible = true;
        noSelectionMessage = message;
        if (noSelectionLayout != null && noSelectionTextView != null) {
            noSelectionTextView.setText(noSelectionMessage);
            noSelectionLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoSelectionMessage() {
        noSelectionVisible = false;
        if (noSelectionLayout != null) {
            noSelectionLayout.setVisibility(View.GONE);
        }
    }

    public void showNoFacebookLayout() {
        noFacebookVisible = true;
        if (noFacebookLayout != null) {
            noFacebookLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideNoFacebookLayout() {
        noFacebookVisible = false;
        if (noFacebookLayout != null) {
            noFacebookLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does a case-insensitive substring match on names against the full list and keeps the list
     * order; for example, "an" keeps "Dana" and "ANNE" but drops "Bob". A null or empty query
     * returns the contacts list itself, not a copy.
     */
    protected List<VPContact> filterContacts(String searchText) {
        // local filter, check contacts
        List<VPContact> newContactList;
        if (searchText == null || searchText.equals("")) {
            newContactList = contacts;
        } else {
            String s = searchText.toLowerCase();
            newContactList = new ArrayList<>();

            for (int i = 0; i < contacts.size(); i++) {
                VPContact contact = contacts.get(i);
                if (contact.getName().toLowerCase().contains(s)) {
                    newContactList.add(contact);
                }
            }
        }
        return newContactList;
    }

    /**
     * Subclasses decide whether to attach this local-filter watcher; the server fragment attaches
     * its own watcher instead.
     */
    protected TextWatcher createSearchWatcher() {
        return new SearchTextWatcher(this);
    }

    public void refreshList() {
        adapter.refresh();
    }

    public void setSelectionListener(ContactSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Posting delays the change until the main thread runs it, so show and hide calls take effect
     * in the order they were made.
     */
    public void showActivity() {
        handler.post(new ShowActivityRunnable(this));
    }

    public void hideActivity() {
        handler.post(new HideActivityRunnable(this));
    }

}
