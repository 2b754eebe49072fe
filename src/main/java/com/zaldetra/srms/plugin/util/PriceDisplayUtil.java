/*
 * Formats prices for display: getPriceOption maps a configuration string to a numeric display
 * option, and getPriceDisplay renders a CurrencyValue as a localized number with the currency's
 * standard decimal places, followed by its ISO code. The locale arrives as a string and is split
 * into language and country before a NumberFormat is built for it.
 */
package com.zaldetra.srms.plugin.util;

import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.FuncCurrencyInfo;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.UserPrefItem;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Contains util method for price display related methods
 *
 */
public class PriceDisplayUtil {
    
    private static final String CLASSNAME = PriceDisplayUtil.class.getName();
    
    /**
     * Maps the price option config value to its option code
     */
    public static int getPriceOption(String priceConfig) {
        // Exactly Hide for all SRDs gives 1 and Display for all SRDs gives 0; null and any other
        // text, including case variants, give 2.
        int priceOption = 2;//display based on configs
        try {
            if(priceConfig == null)
                return priceOption;
            if("Hide for all SRDs".equals(priceConfig)) {
                priceOption = 1;
            } else if("Display for all SRDs".equals(priceConfig)) {
                priceOption = 0;
            } else {
                priceOption = 2;             
            }
        } catch(NumberFormatException nfe) {
            priceOption = 2;
        }
        return priceOption;
    }
    
    /**
     * Get Price display for given CurrencyValue and locale
     */
    public static String getPriceDisplay(UserPrefItem userpref, String locale, 
            CurrencyValue currencyPrice) {
        
        if(currencyPrice == null)
            return "";
        
        try {
            Map<String, FuncCurrencyInfo> codeMap = new HashMap<String, FuncCurrencyInfo>();
            List<FuncCurrencyInfo> currencyList = currencyPrice.getFuncCurrencyList();
            if(currencyList != null) {
                for (Iterator<FuncCurrencyInfo> it = currencyList.iterator(); it.hasNext();)
                {
                    FuncCurrencyInfo currencyInfo = it.next();
                    codeMap.put(currencyInfo.getCurrencyCode(), currencyInfo);
                }
            }
        } catch (Exception ex) {
            Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(), ex);
        }
        
        String currencyCode = currencyPrice.getCurrencyCode();
        // Currency.getInstance throws IllegalArgumentException for a code that is not an ISO 4217
        // currency; the fraction digits come from it, e.g. 2 for USD and 0 for JPY.
        Currency localizedCurrency = Currency.getInstance(currencyCode);
        int fractionDigits = localizedCurrency.getDefaultFractionDigits();
        // The last underscore, or failing that the last hyphen, splits the locale: en_US and fr-CA
        // give a language and a country, while de, with no separator, becomes a language-only
        // Locale.
        int sepIndex = locale.lastIndexOf('_');
        if(sepIndex < 0)
            sepIndex = locale.lastIndexOf('-');
        Locale defaultLocale = null;
        if(sepIndex > 0) {
            String language = locale.substring(0, sepIndex);
            String country = locale.substring(sepIndex + 1, locale.length());
            defaultLocale = new Locale(language, country);
        } else {
            defaultLocale =  new Locale(locale);
        }
        NumberFormat nf =  NumberFormat.getInstance(defaultLocale);
        nf.setMaximumFractionDigits(fractionDigits);
        nf.setMinimumFractionDigits(fractionDigits);
        BigDecimal priceValue = currencyPrice.getValue();
        // E.g. 1234.5 USD in en_US formats as 1,234.50 USD; the amount passes through double
        // before it is formatted.
        return nf.format(priceValue.doubleValue()) + " " + localizedCurrency.getCurrencyCode();
        
    }
}
