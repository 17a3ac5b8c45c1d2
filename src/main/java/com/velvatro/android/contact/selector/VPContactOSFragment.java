/*
 * Shows the device's address-book contacts in the shared contact selector. onCreate builds the
 * adapter, calls showActivity and starts a ReadContactsAsyncTask, which runs queryContacts on a
 * worker thread and feeds the result to the adapter. queryContacts reads every contact row, then
 * runs four more queries per contact to collect phones, emails, the first postal address and the
 * first IM entry as strings. onCreateView turns on fast scrolling, which uses the adapter's letter
 * sections, and attaches a search watcher to the inherited search field.
 */
package com.velvatro.android.contact.selector;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class VPContactOSFragment extends BaseContactSelectorFragment
{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The adapter must exist before the task starts, because the task writes the loaded
		// contacts into it.
		adapter = new ContactAdapter(getActivity());
		
		// start the async task to retrieve the contact data
		ReadContactsAsyncTask task = new ReadContactsAsyncTask(this);
		// showActivity runs before execute, so the hideActivity call made when loading finishes
		// always comes after it.
		showActivity();
		task.execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// listView and searchEditText come from the inherited view setup, so they are used only
		// after super.onCreateView returns.
		View ret = super.onCreateView(inflater, container,savedInstanceState);

		listView.setFastScrollEnabled(true);
		
		searchEditText.addTextChangedListener(createSearchWatcher());
		
		return ret;
	}
	
	/**
	 * Retrieve all the contacts associated with the device and create a list of
	 * VPContact instances from that data
	 * 
	 * @return a list of contacts found on the device
	 */
	final List<VPContact> queryContacts() {
		// Called from the task's worker thread. A fragment that was detached before the task ran
		// has no contacts to show.
		Activity activity = getActivity();
		if (activity == null)
			return new ArrayList<VPContact>();
		ContentResolver cr = activity.getContentResolver();
		// A null projection returns all columns. There is no selection or sort order, so contacts
		// arrive in provider order and the adapter sorts them later.
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		List<VPContact> contacts = new ArrayList<VPContact>();	
        
		// An empty cursor skips the loop and yields an empty list.
		if (cur.getCount() > 0) {
            while (cur.moveToNext()) {
            
            	VPContact contact = new VPContact(VPContact.VPContactType.kVPContactType_OS);
                // This id keys all four per-contact queries below and is passed as a bound
                // argument, not spliced into the selection text.
                String cid = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                
                contact.setId(cid);
                contact.setName(name);
                
                //get phones
                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?", new String[]{cid}, null);
                // All numbers are joined into one string in cursor order, separated by commas.
                StringBuilder phones = new StringBuilder("");
                while (pCur.moveToNext())
                {
                 	String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                 	// A comma goes only between numbers, so numbers A, B, C give "A,B,C" and a
                 	// contact with no numbers gives "".
                 	if (phones.length() > 0)
                 		phones.append(",");
                 	phones.append(phone);
                }
                pCur.close();
                contact.setPhones(phones.toString());
                
                //get emails
                Cursor eCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID +" = ?", new String[]{cid}, null);
                // Emails are joined by the same rule as phones, read from the DATA column.
                StringBuilder emails = new StringBuilder("");
                while (eCur.moveToNext()) {
                    String email = eCur.getString(eCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    if (emails.length() > 0)
                        emails.append(",");
                    emails.append(email);
                }
                eCur.close();
                contact.setEmails(emails.toString());
                
                //get address
                String sCondition = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                String addressArgs[] = new String[]{cid, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
                Cursor aCur = cr.query(ContactsContract.Data.CONTENT_URI, null, sCondition, addressArgs, null);
                // Only the first address row is used; a contact without one keeps an empty
                // address.
                if(aCur.moveToFirst()) {
                	 String poBox = aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
                	 String street = aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
                	 String city = aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
                	 String state = aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
                	 String postcode = aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));  
                	 String country = aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
                	 // Six separators are always written, so missing parts leave empty slots. A
                	 // city of Paris with type 1 and nothing else gives ",,Paris,,,,1".
                	 StringBuilder localAddress = new StringBuilder("");
                	 localAddress.append(poBox == null ? "" : poBox);
                	 localAddress.append(",");
                	 localAddress.append(street == null ? "" : street);
                	 localAddress.append(",");
                	 localAddress.append(city == null ? "" : city);
                	 localAddress.append(",");
                	 localAddress.append(state == null ? "" : state);
                	 localAddress.append(",");
                	 localAddress.append(postcode == null ? "" : postcode);
                	 localAddress.append(",");
                	 localAddress.append(country == null ? "" : country);
                	 localAddress.append(",");
                	 localAddress.append(aCur.getString(aCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE)));
                	 
                	contact.setAddress(localAddress.toString());
                }
                aCur.close();
                
                //get web profile
                String profileArgs[] = new String[]{cid, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE};
                // Same filter as the address query, now matching IM rows.
                sCondition = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
                Cursor iCur = cr.query(ContactsContract.Data.CONTENT_URI, null, sCondition, profileArgs, null);
                // Only the first IM row is used; data user1 with type 3 gives the profile
                // "user1(3)".
                if(iCur.moveToFirst()) {
                    String webName = iCur.getString(iCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.DATA));
                    String webType = iCur.getString(iCur.getColumnIndex(ContactsContract.CommonDataKinds.Im.TYPE));
                    contact.setProfiles(webName + "(" + webType + ")");
                }
                iCur.close();
                
                contacts.add(contact);
            }
		}
		// Each per-contact cursor is closed inside the loop, and the main cursor is closed here
		// after the last contact.
		cur.close();
		
		return contacts;
	}

}
