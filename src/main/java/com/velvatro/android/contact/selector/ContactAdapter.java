/*
 * Backs a list view of contacts and its fast-scroll letter index. setContacts stores the list. It
 * can also sort the list by name, ignoring case, and rebuild two things: a map from each
 * upper-cased first letter to the first position holding it, and a sorted array of those letters.
 * getPositionForSection and getSections read only those two structures, so they reflect the last
 * rebuild. Every data change ends in refresh, which posts notifyDataSetChanged to the activity's
 * UI thread whichever thread called it. getView reuses or inflates row views and asks the
 * selection listener, if one is set, whether each row shows its check mark.
 */
package com.velvatro.android.contact.selector;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Never null after setContacts, because a null list is replaced by an empty one, so getCount
	 * then returns 0.
	 */
	private List<VPContact> contacts = new ArrayList<VPContact>();
	private ContactViewHolder holder = null;
	private Activity activity = null;
	private LayoutInflater inflater = null;
	/**
	 * Null until the first setContacts call with rebuildSectionNames true; the section methods
	 * read it together with sectionLetters.
	 */
	private HashMap<String, Integer> nameIndex;
	private String[] sectionLetters;

	private ContactSelectionListener selectionListener;
	
	public ContactAdapter(Activity a) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setContacts(List<VPContact> list) {
		setContacts(list, true);
	}
	
	/**
	 * Passing false keeps the previous order, letter map and letters, so they only line up with
	 * the new list if it holds the same names in the same order.
	 */
	public void setContacts(List<VPContact> list, boolean rebuildSectionNames) {
		contacts = list;
		if(contacts == null)
			contacts = new ArrayList<VPContact>();
		
		if(rebuildSectionNames) {
			// Collections.sort reorders the caller's list in place. The letter scan below relies
			// on this order so that each letter maps to its earliest row.
			Collections.sort(contacts, new ContactNameComparator(this));
		
			nameIndex = new HashMap<String, Integer>();
			
			int size = contacts.size();
			for ( int i = 0; i < size; i++ ) {
			    // Each name must be non-empty here; substring(0,1) throws on "". For example,
			    // sorted Alex(0), Anna(1), Bob(2) gives A→0 and B→2.
			    String ch = contacts.get(i).getName().substring(0,1).toUpperCase();
			    if (!nameIndex.containsKey(ch))
			        nameIndex.put(ch, i); //the map keeps the first index seen for each letter
			}
			
			// Map keys have no order, so the letters are copied and sorted. For Alex, Anna, Bob
			// this gives [A, B], so section 0 is A and section 1 is B.
			Set<String> sectionLetterSet = nameIndex.keySet();
			ArrayList<String> sectionLetterList = new ArrayList<String>(sectionLetterSet);
			Collections.sort(sectionLetterList);
			sectionLetters = new String[sectionLetterList.size()];
			sectionLetterList.toArray(sectionLetters);
		}
		refresh();
	}
	
	public void refresh() {
		activity.runOnUiThread(new ContactAdapterRefresher(this));
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the current order and change after a
		// re-sort.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		// use the cached view if we can...
		if(convertView == null || !convertView.getTag().getClass().equals(ContactViewHolder.class)) {
			holder = new ContactViewHolder(this);
			ret = inflater.inflate(R.layout.contact_list_item, null);
			
			ret.setTag(holder);
		} else {
			holder = (ContactViewHolder)convertView.getTag();
			ret = convertView;
		}
		VPContact rowData = contacts.get(position);
		
		// configure the components of the row
		holder.nameView = (TextView)ret.findViewById(R.id.contactNameTextView);
		holder.nameView.setText(rowData.getName());
		holder.imageView = (ImageView)ret.findViewById(R.id.contactImageView);
		rowData.loadAvatar(holder.imageView);
		holder.checkMark = (ImageView)ret.findViewById(R.id.checkMarkImageView);
		// With no listener set, every check mark is hidden; INVISIBLE keeps the mark's layout
		// space, unlike GONE.
		if(selectionListener != null && selectionListener.isContactSelected(rowData)) {
			holder.checkMark.setVisibility(View.VISIBLE);
		} else {
			holder.checkMark.setVisibility(View.INVISIBLE);
		}
		return ret;
	}

	@Override
	public int getPositionForSection(int section) {
		// section must be a valid index into sectionLetters. The result is the first position that
		// starts with that letter.
		String letter = sectionLetters[section];
		// Unboxes the Integer. Every letter in sectionLetters is a key of nameIndex, since both
		// come from the same rebuild.
		return nameIndex.get(letter);
	}

	@Override
	public int getSectionForPosition(int pos) {
		return 1;
	}

	@Override
	public Object[] getSections() {
		return sectionLetters;
	}
	
	public void setSelectionListener(ContactSelectionListener listener) {
		selectionListener = listener;
	}
}
