// Stand-in for com.hbb20.CountryCodePicker: a view holding a country code (Russia, +7, by default)
// that joins it with the number typed in the registered EditText; number rules come from libphonenumber.
package com.hbb20;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class CountryCodePicker extends TextView {
    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private int countryCode = 7;
    private EditText carrierNumber;

    /**
     * Picker attributes in attrs, such as a default country, are ignored here, unlike the library,
     * which reads them; the code stays 7 until setFullNumber parses another.
     */
    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + countryCode);
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumber = editText;
    }

    private Phonenumber.PhoneNumber parse() {
        try {
            return util.parse(carrierNumber == null ? "" : carrierNumber.getText().toString(), util.getRegionCodeForCountryCode(countryCode));
        } catch (NumberParseException e) {
            return null;
        }
    }

    public String getFullNumber() {
        Phonenumber.PhoneNumber number = parse();
        if (number != null) return number.getCountryCode() + util.getNationalSignificantNumber(number);
        return countryCode + (carrierNumber == null ? "" : carrierNumber.getText().toString().replaceAll("\\D", ""));
    }

    public void setFullNumber(String fullNumber) {
        String national = fullNumber;
        try {
            Phonenumber.PhoneNumber number = util.parse("+" + fullNumber, null);
            countryCode = number.getCountryCode();
            national = util.getNationalSignificantNumber(number);
            setText("+" + countryCode);
        } catch (NumberParseException ignored) {
        }
        if (carrierNumber != null) carrierNumber.setText(national);
    }

    public boolean isValidFullNumber() {
        Phonenumber.PhoneNumber number = parse();
        return number != null && util.isValidNumber(number);
    }
}
