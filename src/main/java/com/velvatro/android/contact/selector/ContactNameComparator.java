/*
 * Orders contacts by name ignoring case, so anna sorts before Bob. ContactAdapter sorts with it
 * before building its section letters.
 */
package com.velvatro.android.contact.selector;

import java.util.Comparator;

class ContactNameComparator implements Comparator<VPContact> {
	final ContactAdapter adapter;
	
	ContactNameComparator(ContactAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public int compare(VPContact lhs, VPContact rhs) {
		return compareNames(lhs, rhs);
	}
	
	public int compareNames(VPContact lhs, VPContact rhs) {
		return lhs.getName().compareToIgnoreCase(rhs.getName());
	}
}
