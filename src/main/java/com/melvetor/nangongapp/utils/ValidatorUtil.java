/*
 * Stateless format checks for phone and ID card numbers, backed by two constant tables used for
 * the ID checksum.
 */
package com.melvetor.nangongapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ValidatorUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * 大陆手机号
     */
    public static boolean verifyPhone(String phone) {
        // Eleven digits: a 1, then 3 to 9, then nine more digits. Null returns false.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18位居民身份证号（GB 11643）：17位数字加数字或X校验码，出生日期有效
     */
    public static boolean verifyIdCard(String idCard) {
        // The pattern allows only an uppercase X, so a lowercase x fails here.
        if (idCard == null || !idCard.matches("\\d{17}[\\dX]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Strict parsing rejects a date such as 20230230 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            // A birth date later than now fails.
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // Each of the first 17 digits is multiplied by its weight, and sum % 11 indexes
        // ID_CHECK_CHARS. A remainder of 2 requires a final X, and a remainder of 0 requires a 1.
        return ID_CHECK_CHARS.charAt(sum % 11) == idCard.charAt(17);
    }
}
