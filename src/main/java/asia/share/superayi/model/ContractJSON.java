/*
 * Maps one server contract object onto a Contract through DataTypeHelper, one key per constructor
 * argument.
 */
package asia.share.superayi.model;

import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.object.Contract;

import org.json.JSONObject;

public class ContractJSON {

    /**
     * Returns null for null input. Every value is read as text, as Contract holds it; an absent
     * key gives "".
     */
    public static Contract getContract(JSONObject item) {
        Contract contract;
        if (item == null) {
            contract = null;
        } else {
            // Even id goes through getStringFromJSONObject, unlike the int id read in BidderJSON,
            // so callers must compare it as text.
            String id = DataTypeHelper.getStringFromJSONObject(item, Global.ID);
            String fullPrice = DataTypeHelper.getStringFromJSONObject(item, Global.FULL_PRICE);
            String serviceAddress = DataTypeHelper.getStringFromJSONObject(item, Global.SERVICE_ADDRESS);
            String recurrenceSize = DataTypeHelper.getStringFromJSONObject(item, Global.RECURRENCE_SIZE);
            String duration = DataTypeHelper.getStringFromJSONObject(item, Global.DURATION);
            String customerRequirements = DataTypeHelper.getStringFromJSONObject(item, Global.CUSTOMER_REUIREMENTS);

            // All six arguments are Strings in Contract's constructor order. A swapped pair still
            // compiles, so a mistake here silently puts values in the wrong fields.
            contract = new Contract(id, fullPrice, serviceAddress, recurrenceSize, duration, customerRequirements);
        }
        return contract;
    }
}
