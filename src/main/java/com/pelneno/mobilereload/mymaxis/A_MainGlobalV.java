/*
 * Static constants and one static field, so every screen reads the same values. The amounts are
 * strings such as "30", not numbers, and each amount lines up with the product id ending in the
 * same digits.
 */
package com.pelneno.mobilereload.mymaxis;

/**
 * The reload denominations (RM) with their product ids, and the number being reloaded.
 */
public class A_MainGlobalV {

    public static final String denomination5 = "5";
    public static final String denomination10 = "10";
    public static final String denomination30 = "30";
    public static final String denomination60 = "60";
    public static final String denomination100 = "100";

    public static final String maxis5 = "maxis5";
    public static final String maxis10 = "maxis10";
    public static final String maxis30 = "maxis30";
    public static final String maxis60 = "maxis60";
    public static final String maxis100 = "maxis100";

    /**
     * Process-wide, so setUserPhone overwrites it for every screen.
     */
    private static String userPhone;

    public static void setUserPhone(String phone) {
        userPhone = phone;
    }
}
