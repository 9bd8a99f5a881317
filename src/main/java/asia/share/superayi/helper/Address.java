package asia.share.superayi.helper;

/**
 * A contact's postal address as read from the contacts provider. Values are kept as given; type
 * may be null.
 */
public class Address {
    public String poBox;
    public String street;
    public String city;
    public String state;
    public String postalCode;
    public String country;
    public String type;

    public Address(String poBox, String street, String city, String state, String postalCode, String country, String type) {
        this.poBox = poBox;
        this.street = street;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
        this.type = type;
    }
}
