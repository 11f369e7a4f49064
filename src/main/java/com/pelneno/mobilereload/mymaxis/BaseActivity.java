/*
 * Every reload screen extends this activity and so shares one set of static fields. Each screen
 * writes the order details it collects through the static setters, and the next screen reads them
 * back through the getters. Because the fields are static, they outlive the screen that set them,
 * hold the last order's values until overwritten, and are lost when the process ends. onCreate and
 * onResume keep a static reference to the latest screen for code that has no Context of its own.
 * The two instance helpers read the app version and a device IP address.
 */
package com.pelneno.mobilereload.mymaxis;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelneno.mobilereload.mymaxis.data.ReloadObject;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the reload screens. Keeps the screen now shown and the order state that the screens
 * hand on to each other, from the terms screen to the payment page.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Payment method codes held as strings, so compare them with equals.
     */
    public static final String PAY_TYPE_FPX = "FPX";
    public static final String PAY_TYPE_CREDIT = "CREDIT";
    public static final String PAY_TYPE_DEBIT = "DEBIT";

    /**
     * Holds an activity statically. It still points at the last created or resumed screen after
     * that screen closes, until another subclass instance is created or resumed, and it is null
     * before the first one.
     */
    private static Context context;

    private static String agreeA, agreeB, agreeC, agreeD, agreeE, agreeF, agreeG, agreeH, agreeI, agreeJ, agreeK, agreeL;
    private static String storeOrderID, storeType;
    private static String reloadName, reloadImage, reloadAmt;
    /**
     * Created once and never replaced. There is no setter, so screens add to and clear the list
     * returned by getReloadObjectList, and every screen sees the same items.
     */
    private static ArrayList<ReloadObject> reloadObjectList = new ArrayList<ReloadObject>();
    private static String totalAmount, email_customer, REFERAL_CODE;
    private static String paymentType, payment_type_select, cardChoice, serviceId;
    private static String voucherCode, voucherAmount, beforVoucherAmount;
    private static String selectedDenomination;
    private static String cardName, cardNumber, cardExpire, cardCVV, cardType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes a newly created screen the current context.
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that going back from screen B to screen A makes A current once
        // more; onCreate alone would leave it at B.
        context = this;
    }

    /**
     * The screen created or resumed last.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * The manifest's versionName.
     */
    protected String getAppVersion() {
        try {
            // Looks up this app's own package, so NameNotFoundException is not expected; if it
            // does occur, the version is "".
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The first address of this device that is not a loopback one, IPv4 or IPv6 as asked; "" when
     * there is none.
     */
    protected String getDeviceIPAddress(boolean useIPv4) {
        try {
            // Walks the interfaces and their addresses in the order the system lists them, and the
            // first match wins.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (address.getAddress().length == 4) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SocketException while listing, ends the search and gives "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Plain static accessors, here and below: there are no checks or copies, and a value never set
     * reads as null.
     */
    public static String getAgreeA() { return agreeA; }
    public static void setAgreeA(String value) { agreeA = value; }
    public static String getAgreeB() { return agreeB; }
    public static void setAgreeB(String value) { agreeB = value; }
    public static String getAgreeC() { return agreeC; }
    public static void setAgreeC(String value) { agreeC = value; }
    public static String getAgreeD() { return agreeD; }
    public static void setAgreeD(String value) { agreeD = value; }
    public static String getAgreeE() { return agreeE; }
    public static void setAgreeE(String value) { agreeE = value; }
    public static String getAgreeF() { return agreeF; }
    public static String getAgreeG() { return agreeG; }
    public static void setAgreeG(String value) { agreeG = value; }
    public static void setAgreeH(String value) { agreeH = value; }
    public static void setAgreeI(String value) { agreeI = value; }
    public static String getAgreeJ() { return agreeJ; }
    public static void setAgreeJ(String value) { agreeJ = value; }
    public static String getAgreeK() { return agreeK; }
    public static void setAgreeK(String value) { agreeK = value; }
    public static String getAgreeL() { return agreeL; }
    public static void setAgreeL(String value) { agreeL = value; }

    public static String getStoreOrderID() { return storeOrderID; }
    public static void setStoreOrderID(String value) { storeOrderID = value; }
    public static String getStoreType() { return storeType; }
    public static void setStoreType(String value) { storeType = value; }

    public static String getReloadName() { return reloadName; }
    public static void setReloadName(String value) { reloadName = value; }
    public static String getReloadImage() { return reloadImage; }
    public static void setReloadImage(String value) { reloadImage = value; }
    public static String getReloadAmt() { return reloadAmt; }
    public static void setReloadAmt(String value) { reloadAmt = value; }
    /**
     * Returns the shared list itself, not a copy, so a caller's changes are seen by every screen.
     */
    public static ArrayList<ReloadObject> getReloadObjectList() { return reloadObjectList; }

    public static String getTotalAmount() { return totalAmount; }
    public static void setTotalAmount(String value) { totalAmount = value; }
    public static String getEmail_customer() { return email_customer; }
    public static void setEmail_customer(String value) { email_customer = value; }
    public static String getREFERAL_CODE() { return REFERAL_CODE; }
    public static void setREFERAL_CODE(String value) { REFERAL_CODE = value; }

    public static String getPaymentType() { return paymentType; }
    public static void setPaymentType(String value) { paymentType = value; }
    public static String getPayment_type_select() { return payment_type_select; }
    public static void setPayment_type_select(String value) { payment_type_select = value; }
    public static String getCardChoice() { return cardChoice; }
    public static void setCardChoice(String value) { cardChoice = value; }
    public static void setServiceId(String value) { serviceId = value; }

    /**
     * Voucher values are kept as strings; any arithmetic on them is left to the screens.
     */
    public static String getVoucherCode() { return voucherCode; }
    public static void setVoucherCode(String value) { voucherCode = value; }
    public static String getVoucherAmount() { return voucherAmount; }
    public static void setVoucherAmount(String value) { voucherAmount = value; }
    public static void setBeforVoucherAmount(String value) { beforVoucherAmount = value; }

    public static String getSelectedDenomination() { return selectedDenomination; }
    public static void setSelectedDenomination(String value) { selectedDenomination = value; }

    // Card details are entered on the gateway's own page; nothing in the app sets them.
    public static String getCardName() { return cardName; }
    public static String getCardNumber() { return cardNumber; }
    public static String getCardExpire() { return cardExpire; }
    public static String getCardCVV() { return cardCVV; }
    public static String getCardType() { return cardType; }
}
