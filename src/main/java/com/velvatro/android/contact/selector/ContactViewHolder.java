/*
 * Caches one list row's name, avatar and check-mark views; ContactAdapter stores it as the row
 * view's tag for reuse.
 */
package com.velvatro.android.contact.selector;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
	final ContactAdapter adapter;
	TextView nameView;
	ImageView imageView;
	ImageView checkMark;
	
	ContactViewHolder(ContactAdapter adapter) {
		this.adapter = adapter;
	}
}
