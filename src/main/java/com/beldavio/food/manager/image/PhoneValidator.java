package com.beldavio.food.manager.image;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneValidator {

    /**
     * Checks for an 11-digit mobile number beginning with 13, 14, 15 or 18.
     * @param phone
     * @return
     */
    public static boolean isValidPhone(String phone){
        // The whole input must match: exactly eleven digits, with no spaces, signs or prefix.
        Pattern p = Pattern.compile("^[1]([3458][0-9]{1})[0-9]{8}$");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

}
