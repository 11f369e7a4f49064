/*
 * Builds the web-service endpoint URLs once, as static strings, from one base address and a
 * production switch. The fields are initialised in textual order when the class is first loaded,
 * so each derived URL captures BASEURL and mProductionEnable as they were at that moment. The SOAP
 * client classes copy one of these URLs into an instance field when each client object is created.
 */
package com.pelneno.mobilereload.mymaxis.webservices;

/**
 * The fields are public and not final, but assigning BASEURL or mProductionEnable after class
 * loading leaves every derived URL unchanged, because they are computed only in the static
 * initialiser. A different server therefore has to be chosen through the system property before
 * this class is first used.
 */
public class ApiConstants {
    // URL link; the api.baseurl system property points the app at another server
    public static String URL_Live = System.getProperty("api.baseurl", "https://203.0.113.10");
    /**
     * Used only when mProductionEnable is false. It must stay declared above BASEURL, because Java
     * rejects a static initialiser that reads a later static field by its simple name.
     */
    public static String URL_UAT = "https://203.0.113.10";

    // Production environment
    public static boolean mProductionEnable = true;
    /**
     * Evaluated once at class load. With the flag true, as declared, BASEURL equals URL_Live,
     * which is either the property value or the built-in address.
     */
    public static String BASEURL = (mProductionEnable ? URL_Live : URL_UAT);

    /**
     * In the non-production branches this is inserted right after the service folder name, e.g.
     * "/MobileAppsReload" becomes "/MobileAppsReload_UAT". The user-account, voucher and
     * insert-orders URLs use the same string in both branches, so they never get the suffix.
     */
    static String _UATVAL = "_UAT"; //Other than live
    public static String CALLBACK_URL = (mProductionEnable ? BASEURL + "/SchedulerWS/CallbackInfo.asmx?op=callbackDatafromUpay" : BASEURL + "/SchedulerWS" + _UATVAL + "/CallbackInfo.asmx?op=callbackDatafromUpay");

    //Check e-Reload Stock
    public static String CALLCHKSTOCK_URL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=LoadReloadAmount_WS" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=LoadReloadAmount_WS");

    //Send E-Mail
    public static String CALLSENDEMAILTO_USER_URL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=SendEmailToUser" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=SendEmailToUser");

    //E-Reload Status
    public static String CALLCKRELOAD_STATUS_URL = (mProductionEnable ? BASEURL + "/checkorderReloadStatus/checkOrderStatusService.asmx?op=reloadDetails" : BASEURL + "/checkorderReloadStatus" + _UATVAL + "/checkOrderStatusService.asmx?op=reloadDetails");

    //Check payment status
    public static String CALLCHKPAYMENT_STATUS_URL = (mProductionEnable ? BASEURL + "/PaymentBackend/Service1.asmx?op=GetPaymentStatus_MobileReload" : BASEURL + "/PaymentBackend" + _UATVAL + "/Service1.asmx?op=GetPaymentStatus_MobileReload");

    //Get PIN
    public static String CALLGET_PINWS_URL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=GetPin_WS" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=GetPin_WS");

    //Get Reload Details
    public static String CALLGET_RELOADDETAILS_URL = (mProductionEnable ? BASEURL + "/PaymentBackend_ver2/Service1.asmx?op=GetReloadDetails" : BASEURL + "/PaymentBackend_ver2" + _UATVAL + "/Service1.asmx?op=GetReloadDetails");

    //Lock A Stock
    public static String CALLMOBILE_RELOADWS_URL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=LockAStock" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=LockAStock");

    //Get Maxis Limit
    public static String CALLMAXIS_LIMITURL = (mProductionEnable ? BASEURL + "/MaxisMonWS/MaxisLimit.asmx?op=checkMaxisBal" : BASEURL + "/MaxisMonWS" + _UATVAL + "/MaxisLimit.asmx?op=checkMaxisBal");

    //Maxis E-Reload
    public static String CALLMOBILE_REOLOAD_WSURL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=MaxisEReload" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=MaxisEReload");

    //Maxis Mobile Limit
    public static String CALLMAXIS_LIMITCHECK_MAXURL = (mProductionEnable ? BASEURL + "/MaxisMonWS/MaxisLimit.asmx?op=checkMaxisMax" : BASEURL + "/MaxisMonWS" + _UATVAL + "/MaxisLimit.asmx?op=checkMaxisMax");

    //Maxis Mobile Update
    public static String CALLMAXIS_LIMITUPDATE_MAXURL = (mProductionEnable ? BASEURL + "/MaxisMonWS/MaxisLimit.asmx?op=updateMaxisBal" : BASEURL + "/MaxisMonWS" + _UATVAL + "/MaxisLimit.asmx?op=updateMaxisBal");

    //Get Order ID
    public static String CALLGET_ORDERID_MOBILERELOADURL = (mProductionEnable ? BASEURL + "/PaymentBackend_ver2/Service1.asmx?op=GetOrderID_MobileReload" : BASEURL + "/PaymentBackend_ver2" + _UATVAL + "/Service1.asmx?op=GetOrderID_MobileReload");

    //Get Service Charge
    public static String CALLGET__SERVICE_CHARGEURL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=GetServiceCharge" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=GetServiceCharge");

    //Unlock A Stock
    public static String CALLMOBILE_REOLOAD_UNLOCKSTOCK_URL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=UnlockAStock" : BASEURL + "/MobileAppsReload" + _UATVAL + "/MobileReload_WS.asmx?op=UnlockAStock");

    //User Account Services
    public static String CALLUSERACC_URL = (mProductionEnable ? BASEURL + ":100/PelneNoAppUser/UserAcc.asmx" : BASEURL + ":100/PelneNoAppUser/UserAcc.asmx");

    //Voucher Services
    public static String CALL_VOUCHERMOBILE_URL = (mProductionEnable ? BASEURL + "/VoucherWS/voucher.asmx?op=voucher_mobile" : BASEURL + "/VoucherWS/voucher.asmx?op=voucher_mobile");

    //Save Order ID
    public static String CALL_INSERTSQL_URL = (mProductionEnable ? BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=InsertSQLOrders" : BASEURL + "/MobileAppsReload/MobileReload_WS.asmx?op=InsertSQLOrders");

    //Get Service Fee
    public static String CALL_GET_SERVICE_FEE_URL = (mProductionEnable ? BASEURL + "/ConvenienceFeeWS/Service.asmx?op=getserviceFee" : BASEURL + "/ConvenienceFeeWS" + _UATVAL + "/Service.asmx?op=getserviceFee");
}
