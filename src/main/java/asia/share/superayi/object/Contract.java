/*
 * Plain holder for a contract's six values, all kept as Strings, including price, size and
 * duration, with one getter and one setter per field. Unlike most objects in this package, it is
 * not Serializable.
 */
package asia.share.superayi.object;

public class Contract {

    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    String id;
    /**
     * Price stays a String, so any arithmetic on it needs the caller to parse it first.
     */
    String full_price;
    String service_address;
    String recurrence_size;
    String duration;
    String customer_requirements;

    /**
     * Parameters follow the field order. All six are Strings, so swapped arguments compile without
     * error.
     */
    public Contract(String id, String full_price, String service_address, String recurrence_size, String duration, String customer_requirements) {
        this.id = id;
        this.full_price = full_price;
        this.service_address = service_address;
        this.recurrence_size = recurrence_size;
        this.duration = duration;
        this.customer_requirements = customer_requirements;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFull_price() {
        return full_price;
    }

    public void setFull_price(String full_price) {
        this.full_price = full_price;
    }

    public String getService_address() {
        return service_address;
    }

    public void setService_address(String service_address) {
        this.service_address = service_address;
    }

    public String getRecurrence_size() {
        return recurrence_size;
    }

    public void setRecurrence_size(String recurrence_size) {
        this.recurrence_size = recurrence_size;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCustomer_requirements() {
        return customer_requirements;
    }

    public void setCustomer_requirements(String customer_requirements) {
        this.customer_requirements = customer_requirements;
    }
}
