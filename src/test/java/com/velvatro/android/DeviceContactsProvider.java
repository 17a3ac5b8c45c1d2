package com.velvatro.android;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * The device's contacts provider with a few people in it: name, phone, e-mail, postal address
 * and one messenger profile each.
 */
public class DeviceContactsProvider extends DeviceProvider {
    /** id, name, phone, e-mail, street, city, country, messenger name */
    static final String[][] PEOPLE = {
            {"1", "Zoe Brown", "555-0101", "zoe@example.org", "1 Hope Road", "Kingston", "Jamaica", "zoe.b"},
            {"2", "Adam Smith", "555-0102", "adam@example.org", "2 Trench Town", "Kingston", "Jamaica", "adam.s"},
            {"3", "Mia Jones", "555-0103", "mia@example.org", "3 Nine Mile", "St Ann", "Jamaica", "mia.j"},
    };

    public static void install() {
        install(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
    }

    private static String[] person(String id) {
        for (String[] person : PEOPLE) {
            if (person[0].equals(id)) {
                return person;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
            cursor.addRow(new Object[] { person[2] });
            return cursor;
        }
        if (uri.equals(Email.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] { Email.DATA });
            cursor.addRow(new Object[] { person[3] });
            return cursor;
        }
        if (StructuredPostal.CONTENT_ITEM_TYPE.equals(selectionArgs[1])) {
            MatrixCursor cursor = new MatrixCursor(new String[] { StructuredPostal.POBOX, StructuredPostal.STREET, StructuredPostal.CITY,
                    StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY, StructuredPostal.TYPE });
            cursor.addRow(new Object[] { "", person[4], person[5], "", "", person[6], StructuredPostal.TYPE_HOME });
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] { Im.DATA, Im.TYPE });
        cursor.addRow(new Object[] { person[7], Im.TYPE_HOME });
        return cursor;
    }
}
