/*
 * Runnable that calls notifyDataSetChanged on its adapter; ContactAdapter.refresh posts it to the
 * UI thread.
 */
package com.velvatro.android.contact.selector;

class ContactAdapterRefresher implements Runnable {
	final ContactAdapter adapter;
	
	ContactAdapterRefresher(ContactAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
