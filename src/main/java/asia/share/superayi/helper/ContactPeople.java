/*
 * Holds one contact's id, name, number and sort key, plus lists of phones, emails and addresses.
 * The lists start empty and are filled only when a ...ByContactID method runs a fresh
 * ContactListHelper lookup with this contact's id and replaces the held list. The plain list
 * getters return whatever is currently held, which is still the initial empty list until a fetch
 * runs.
 */
package asia.share.superayi.helper;

import android.app.Activity;

import java.util.ArrayList;

/**
 * A contact entry with its phones, emails and addresses.
 */
public class ContactPeople {
    private String contact_id = null;
    private String name = null;
    private String number = null;
    private String sortKey = null;
    private ArrayList<String> telArrary = new ArrayList<String>();
    private ArrayList<String> emailArrary = new ArrayList<String>();
    private ArrayList<Address> addressArrary = new ArrayList<Address>();

    /**
     * Leaves the three lists as the empty lists created by the field initialisers.
     */
    public ContactPeople(String contact_id, String name, String number, String sortKey) {
        this.setContact_id(contact_id);
        this.setName(name);
        this.setNumber(number);
        this.setSortKey(sortKey);
    }

    /**
     * Stores the given list references directly, without copying, so a null argument leaves that
     * list null.
     */
    public ContactPeople(String contact_id, String name, String number, String sortKey, ArrayList<String> telArrary,
                         ArrayList<String> emailArrary, ArrayList<Address> addressArrary) {
        this.setContact_id(contact_id);
        this.setName(name);
        this.setNumber(number);
        this.setSortKey(sortKey);
        this.setTelArrary(telArrary);
        this.setEmailArrary(emailArrary);
        this.setAddressArrary(addressArrary);
    }

    /**
     * Each call queries again and replaces the held list, so two calls return two distinct lists.
     */
    public ArrayList<String> getTelArraryByContactID(Activity activity) {
        this.telArrary = ContactListHelper.getTelByContactID(contact_id, activity);
        return telArrary;
    }

    public ArrayList<String> getEmailArraryByContactID(Activity activity) {
        this.emailArrary = ContactListHelper.getEmailByContactID(contact_id, activity);
        return emailArrary;
    }

    public ArrayList<Address> getAddressArraryByContactID(Activity activity) {
        this.addressArrary = ContactListHelper.getAddressByContactID(contact_id, activity);
        return addressArrary;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public ArrayList<String> getTelArrary() {
        return telArrary;
    }

    public void setTelArrary(ArrayList<String> telArrary) {
        this.telArrary = telArrary;
    }

    public ArrayList<String> getEmailArrary() {
        return emailArrary;
    }

    public void setEmailArrary(ArrayList<String> emailArrary) {
        this.emailArrary = emailArrary;
    }

    public ArrayList<Address> getAddressArrary() {
        return addressArrary;
    }

    public void setAddressArrary(ArrayList<Address> addressArrary) {
        this.addressArrary = addressArrary;
    }
}
