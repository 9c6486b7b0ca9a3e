/*
 * Static app-wide settings: feature flags as fixed boolean returns, company key strings, the
 * database file name, payment mode, login method, box styles, bin visuals, locale and currency.
 * Most members return constants. shouldStartImmediately and CELL_MODE are mutable statics with
 * setters. getBinTypes builds its list on the first call and returns the cached list after that.
 */
package com.ixdarix.domesticmobileapp.models;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class Company {
    /**
     * Public and mutable, with a default of true; both the setter and the getter use it.
     */
    public static boolean shouldStartImmediately = true;

    public static void setShouldStartImmediately(boolean shouldStartImmediately) {
        Company.shouldStartImmediately = shouldStartImmediately;
    }

    public static boolean shouldStartImmediately() {
        return shouldStartImmediately;
    }
    public static boolean requestsAreUnavailable() {
        return true;
    }
    
    public final static String COMPANY_KEY = "YOUR_COMPANY_KEY";
    /**
     * A full header line, "companykey: " followed by the key; it is a separate literal from
     * COMPANY_KEY, so both must change together.
     */
    public final static String COMPANY_KEY_HEADER = "companykey: YOUR_COMPANY_KEY";
    public final static String DATABASE_NAME = "domesticMobileAppAcmeData.db";

    public static PaymentMode getPaymentMode() {
        return PaymentMode.PRODUCTION;
    }
    private static AccountNumberBoxStyle BOX_STYLE = AccountNumberBoxStyle.SEVEN;

    public static AccountNumberBoxStyle getAccountNumberBoxStyle() {
        return BOX_STYLE;
    }

    private static PINBoxStyle PIN_BOX_STYLE = PINBoxStyle.FOUR;
    public static PINBoxStyle getPINBoxStyle() {return PINBoxStyle.FOUR;}

    //VISUALS
    private static List<BinType> sBinTypes;

    public static List<BinType> getBinTypes() {
        // Built on the first call and cached, so every caller gets the same list instance.
        if (sBinTypes == null) {
            List<BinType> binTypes = new ArrayList<BinType>();
            // Each entry passes a short type code and a display name, for example Green has code
            // "Recyc" and name "Recycle". The list order is the order of these calls.
            binTypes.add(new BinType(R.drawable.ic_black_bin, "Black", R.color.black, "Waste", "Waste"));
            binTypes.add(new BinType(R.drawable.ic_green_bin, "Green", R.color.ds_green, "Recyc", "Recycle"));
            binTypes.add(new BinType(R.drawable.ic_brown_bin, "Brown", R.color.ds_brown, "Compost", "Compost"));
            binTypes.add(new BinType(R.drawable.ic_blue_bin, "Blue", R.color.ds_blue, "Glass", "Glass"));
            sBinTypes = binTypes;
        }
        return sBinTypes;
    }
    public final static String LOGIN_COMPANY_KEY = "YOUR_COMPANY_KEY";

    private static LoginMethod LOGIN_METHOD = LoginMethod.ACCOUNT_NUMBER_AND_PIN;
    public static LoginMethod getLoginMethod() { return LOGIN_METHOD; }

    private static CalendarCellMode CELL_MODE = CalendarCellMode.FLAG;
    public static void setCalendarCellMode(CalendarCellMode cellMode) {
        CELL_MODE = cellMode;
    }
    public static CalendarCellMode getCalendarCellMode() {
        return CalendarCellMode.FLAG;
    }

    public static boolean hasTransactionFiles() { return true; }

    public static WebApiManager getWebApiManager() {
        // Delegates to the WebApiManager singleton.
        return WebApiManager.getInstance();
    }

    public static boolean hasNewHub() { return false; }

    public static boolean skipHireShouldOpenWebpageImmediately() { return true; }

    public static boolean skipHireIsUnavailable() { return false; }

    public static boolean liftStatsAreUnavailable() {
        return false;
    }

    public static boolean liftStatsAreInPieChartForm() {
        return false;
    }

    public static boolean liftsAreUnavailable() { return false; }

    public static boolean shouldShowSkipBanner() {
        return false;
    }

    public static boolean newPaymentSiteUnavailable() {
        return false;
    }

    public static boolean shouldShowDownloadCalendarButton() { return false; }

    public static boolean forgotAccountNumberOrPINAvailable() { return true; }

    public static boolean intercomIsEnabled() {
        return false;
    }
    public static boolean shouldHideLegend() {
        return false;
    }

    public static boolean feedbackDialogIsDisabled() {
        return false;
    }

    public static boolean shouldShowWheelBinContactDetailsSection() {
        return false;
    }

    public static boolean nextCollectionsAreUnavailable() {
        return false;
    }

    public static boolean shouldShowPeriodStartEnd() {
        return false;
    }

    /**
     * Irish English locale; getCurrency derives its currency from this locale's country.
     */
    public static Locale getLocale() {return new Locale("en","IE");}

    public static String getCurrency() {
        // The currency for country IE is the euro; getSymbol renders it for the device's default
        // display locale, so the symbol text can differ between devices.
        Currency currency = Currency.getInstance(getLocale());
        return currency.getSymbol();
    }

    public static int lastUpdateTimeDifference(){
        return -60;
    }
}
