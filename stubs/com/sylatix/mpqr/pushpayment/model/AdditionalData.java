// Stand-in for the payment-string library com.sylatix.mpqr.pushpayment, which no registry serves.
package com.sylatix.mpqr.pushpayment.model;

import java.util.Map;

// Tag 62, a run of ID-length-value sub-fields kept in ID order
public class AdditionalData {
    private final Map<String, String> fields;

    public AdditionalData(Map<String, String> fields) {
        this.fields = fields;
    }

    public String getTerminalId() {
        return fields.get("07");
    }

    public void setReferenceId(String referenceId) {
        fields.put("05", referenceId);
    }

    // Tag 62's value as it is written
    @Override
    public String toString() {
        return encode(fields);
    }

    // Writes the fields, kept in ID order, each as ID, two-digit length and value
    static String encode(Map<String, String> fields) {
        StringBuilder run = new StringBuilder();
        fields.forEach((id, value) -> run.append(id).append(String.format("%02d", value.length())).append(value));
        return run.toString();
    }
}
