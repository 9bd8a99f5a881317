/*
 * Loads the device's phone contacts asynchronously into a shared static list and offers
 * per-contact lookups of phones, emails and postal addresses. search clears isFinish and starts a
 * ContentResolver query through an AsyncQueryHandler; onQueryComplete refills people and then sets
 * isFinish. Callers therefore poll isFinish() before reading getPeople(). The three lookups by
 * contact id query synchronously on the caller's thread, and ContactPeople uses them to fill its
 * own lists.
 */
package asia.share.superayi.helper;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for contactList.
 */
public class ContactListHelper {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String NUMBER = "number";
    public static final String SORT_KEY = "sort_key";
    public static final String EMAIL = "email";
    public static final String ADDRESS = "address";
    /**
     * False from the start of search until the handler has rebuilt people; setFinish can also
     * change it.
     */
    private static boolean isFinish = false;
    /**
     * onQueryComplete clears and refills whichever list this field holds at that moment, so a list
     * handed to setPeople is the one emptied by the next completed query.
     */
    private static List<ContactPeople> people = new ArrayList<ContactPeople>();
    private static AsyncQueryHandler asyncQuery;

    //query all contacts with phone numbers asynchronously, sorted by sort key
    public static void search(Activity activity) {
        isFinish = false;
        // A new handler is built for each search. AsyncQueryHandler calls onQueryComplete on the
        // thread that created it, which must have a Looper.
        asyncQuery = new contactAsyncQueryHandler(activity.getContentResolver());
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        // onQueryComplete relies on this column order, reading indexes 0 to 3 as id, name, number
        // and sort key.
        String[] projection = {"contact_id", "display_name", "data1", "sort_key"};
        // Token 0 and the null cookie are not read back, and with no selection every phone row is
        // returned.
        asyncQuery.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }

    static private class contactAsyncQueryHandler extends AsyncQueryHandler {

        public contactAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The list is cleared before the cursor is checked, so a null or empty result leaves
            // it empty while isFinish still becomes true.
            ContactListHelper.people.clear();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each row becomes its own entry, so a contact returned in two rows appears twice
                // with the same id.
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    String contact_id = cursor.getString(0);
                    String name = cursor.getString(1);
                    String number = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    ContactListHelper.people.add(new ContactPeople(contact_id, name, number, sortKey));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Set last, only after the list is complete.
            ContactListHelper.isFinish = true;
        }
    }

    // Get all phones via contact_id
    public static ArrayList<String> getTelByContactID(String contactId, Activity activity) {
        ArrayList<String> telArrary = new ArrayList<String>();
        // contactId is placed into the selection text as given, for example "contact_id = 17".
        // When no row matches, the list is empty.
        Cursor tels = activity.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = " + contactId, null, null);
        if (tels.moveToFirst()) {
            do {
                String telephone = emptyIfNull(tels.getString(tels.getColumnIndex(Phone.NUMBER)));
                // Only a leading "+86" is removed, so "+861234" becomes "1234" and other prefixes
                // are kept.
                if (telephone.startsWith("+86"))
                    telephone = telephone.substring(3);
                telArrary.add(telephone);
            } while (tels.moveToNext());
        }
        tels.close();

        return telArrary;
    }

    // Get all emails via contact_id
    public static ArrayList<String> getEmailByContactID(String contactId, Activity activity) {
        ArrayList<String> emailArrary = new ArrayList<String>();
        Cursor emails = activity.getContentResolver().query(Email.CONTENT_URI, null, Email.CONTACT_ID + " = " + contactId, null, null);
        if (emails.moveToFirst()) {
            do {
                // Email.DATA holds the address itself; a null value becomes "".
                String emailAddress = emptyIfNull(emails.getString(emails.getColumnIndex(Email.DATA)));
                emailArrary.add(emailAddress);
            } while (emails.moveToNext());
        }
        emails.close();

        return emailArrary;
    }

    // Get all addresses via contact_id
    public static ArrayList<Address> getAddressByContactID(String contactId, Activity activity) {
        ArrayList<Address> addressArrary = new ArrayList<Address>();
        Cursor address = activity.getContentResolver().query(StructuredPostal.CONTENT_URI, null, StructuredPostal.CONTACT_ID + " = " + contactId, null, null);
        if (address.moveToFirst()) {
            do {
                // Null columns become "" through emptyIfNull, so callers see empty strings rather
                // than null for these six fields.
                String poBox = emptyIfNull(address.getString(address.getColumnIndex(StructuredPostal.POBOX)));
                String street = emptyIfNull(address.getString(address.getColumnIndex(StructuredPostal.STREET)));
                String city = emptyIfNull(address.getString(address.getColumnIndex(StructuredPostal.CITY)));
                String state = emptyIfNull(address.getString(address.getColumnIndex(StructuredPostal.REGION)));
                String postalCode = emptyIfNull(address.getString(address.getColumnIndex(StructuredPostal.POSTCODE)));
                String country = emptyIfNull(address.getString(address.getColumnIndex(StructuredPostal.COUNTRY)));
                // Type is not passed through emptyIfNull, so it may be null.
                String type = address.getString(address.getColumnIndex(StructuredPostal.TYPE));
                addressArrary.add(new Address(poBox, street, city, state, postalCode, country, type));
            } while (address.moveToNext());
        }
        address.close();
        return addressArrary;
    }

    // Get a default value if String is null
    private static String emptyIfNull(String str) {
        if (str == null)
            str = "";
        return str;
    }

    public static List<ContactPeople> getPeople() {
        return people;
    }

    public static void setPeople(List<ContactPeople> people) {
        ContactListHelper.people = people;
    }

    public static boolean isFinish() {
        return isFinish;
    }

    public static void setFinish(boolean isFinish) {
        ContactListHelper.isFinish = isFinish;
    }
}
