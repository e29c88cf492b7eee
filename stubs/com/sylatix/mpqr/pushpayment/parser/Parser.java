// Stand-in for the payment-string library com.sylatix.mpqr.pushpayment, which no registry serves.
package com.sylatix.mpqr.pushpayment.parser;

import com.sylatix.mpqr.pushpayment.exception.FormatException;
import com.sylatix.mpqr.pushpayment.model.AdditionalData;
import com.sylatix.mpqr.pushpayment.model.PushPaymentData;

import java.util.Map;
import java.util.TreeMap;

public class Parser {
    // Checks only that the payload is a run of ID-length-value fields, not which tags it has
    public static PushPaymentData parseWithoutTagValidation(String qrCode) throws FormatException {
        Map<String, String> fields = parseFields(qrCode);
        String tag62 = fields.remove("62");
        return new PushPaymentData(fields, new AdditionalData(parseFields(tag62 == null ? "" : tag62)));
    }

    // Each field: a two-digit ID, a two-digit length and that many characters
    private static Map<String, String> parseFields(String run) throws FormatException {
        Map<String, String> fields = new TreeMap<>();
        int start = 0;
        while (start < run.length()) {
            if (start + 4 > run.length() || !run.substring(start, start + 4).matches("\\d{4}")) {
                throw new FormatException("No ID and length at " + start + " of " + run);
            }
            int end = start + 4 + Integer.parseInt(run.substring(start + 2, start + 4));
            if (end > run.length()) {
                throw new FormatException("Value runs past the end at " + start + " of " + run);
            }
            fields.put(run.substring(start, start + 2), run.substring(start + 4, end));
            start = end;
        }
        return fields;
    }
}
