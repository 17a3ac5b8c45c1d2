/*
 * Fake contacts provider registered for ContactsContract.AUTHORITY. Each query builds a new
 * MatrixCursor from the PEOPLE table and records it in handedOut before returning it. A query on
 * the contacts table lists id and name for everyone; every other query looks the person up by its
 * first selection argument and answers by URI for phones and e-mails, by the second selection
 * argument for the postal address, and otherwise with the messenger row.
 */
package com.velvatro.android;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's contacts provider with a few people in it: name, phones and e-mails (one person
 * has two of each), postal address (unset fields are null, as on a device) and one messenger
 * profile each. It keeps the cursors it hands out, so that a test can see they were closed.
 */
public class DeviceContactsProvider extends DeviceProvider {
    /** id, name, phones, e-mails (space-separated), street, city, country, messenger name */
    static final String[][] PEOPLE = {
            {"1", "Zoe Brown", "555-0101 555-0111", "zoe@example.org zoe.b@example.org", "1 Hope Road", "Kingston", "Jamaica", "zoe.b"},
            {"2", "Adam Smith", "555-0102", "adam@example.org", "2 Trench Town", "Kingston", "Jamaica", "adam.s"},
            {"3", "Mia Jones", "555-0103", "mia@example.org", "3 Nine Mile", "St Ann", "Jamaica", "mia.j"},
            {"4", "Zak Ford", "555-0104", "zak@example.org", "4 Half Way Tree", "Kingston", "Jamaica", "zak.f"},
    };

    /**
     * A synchronized list, so a query thread adding cursors and a test reading them don't race.
     */
    static final List<Cursor> handedOut = Collections.synchronizedList(new ArrayList<>());

    public static void install() {
        // Cleared before registering so that a test sees only the cursors of its own reads.
        handedOut.clear();
        install(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
    }

    private static String[] person(String id) {
        for (String[] person : PEOPLE) {
            if (person[0].equals(id)) {
                return person;
            }
        }
        // An unknown id gives null, and rows then fails with a NullPointerException as soon as it
        // reads a field of the person.
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = rows(uri, selectionArgs);
        handedOut.add(cursor);
        return cursor;
    }

    private static Cursor rows(Uri uri, String[] selectionArgs) {
        // Only the contacts table ignores selectionArgs; every other branch needs selectionArgs[0]
        // to be a person's id.
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
            for (String[] person : PEOPLE) {
                cursor.addRow(new Object[] { person[0], person[1] });
            }
            return cursor;
        }
        String[] person = person(selectionArgs[0]);
        if (uri.equals(Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] { Phone.NUMBER });
            // Splitting on spaces gives one row per number: two rows for id 1, one for each of the
            // others.
            for (String number : person[2].split(" ")) {
                cursor.addRow(new Object[] { number });
            }
            return cursor;
        }
        if (uri.equals(Email.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] { Email.DATA });
            for (String email : person[3].split(" ")) {
                cursor.addRow(new Object[] { email });
            }
            return cursor;
        }
        // The choice is made on selectionArgs[1], the requested MIME type: the postal item type
        // gets the address, and any other value falls through to the messenger row.
        if (StructuredPostal.CONTENT_ITEM_TYPE.equals(selectionArgs[1])) {
            MatrixCursor cursor = new MatrixCursor(new String[] { StructuredPostal.POBOX, StructuredPostal.STREET, StructuredPostal.CITY,
                    StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.TYPE });
            // PO box, region and postcode are null, as a device leaves unset fields, and every
            // address has the home type.
            cursor.addRow(new Object[] { null, person[4], person[5], null, null, person[6], StructuredPostal.TYPE_HOME });
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] { Im.DATA, Im.TYPE });
        cursor.addRow(new Object[] { person[7], Im.TYPE_HOME });
        return cursor;
    }
}
