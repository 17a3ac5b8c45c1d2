/*
 * Loads device contacts off the UI thread through the fragment's queryContacts. When loading
 * finishes, it stores the list in the fragment and hands it to the fragment's adapter, which sorts
 * and indexes it, then calls hideActivity.
 */
package com.velvatro.android.contact.selector;

import android.os.AsyncTask;

import java.util.List;

class ReadContactsAsyncTask extends AsyncTask<Void, Integer, List<VPContact>> {
	final VPContactOSFragment fragment;
	
	ReadContactsAsyncTask(VPContactOSFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected List<VPContact> doInBackground(Void... params) {
		return fragment.queryContacts();
	}
	
	@Override
	protected void onPostExecute(List<VPContact> result) {
		showContacts(result);
	}
	
	protected void showContacts(List<VPContact> result) {
       super.onPostExecute(result);
       
       // set the adapter data and refresh the view
       fragment.contacts = result;
		fragment.adapter.setContacts(fragment.contacts);

		fragment.hideActivity();
	}
}
