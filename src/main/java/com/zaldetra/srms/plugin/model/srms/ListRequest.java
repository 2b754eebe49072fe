/*
 * Carries the parameters of one service or category listing request: view and sort options,
 * category filters, paging bounds, price and cart flags and the user acting on behalf of another.
 * Most values are plain fields with no processing; the exceptions are decodeCategory, which
 * rewrites category in place, and setcFilter, which unescapes quotes as it stores. A caller that
 * needs a decoded category must call decodeCategory once after the category is set.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ListRequest {

    private static final String CLASSNAME = ListRequest.class.getName();

    private String viewType;
    private String category;
    private String categoryInstanceId;
    private String dvfFieldId;
    private String sortOption;
    private String searchFavorites;
    private String oboUser;

    private String cfilter;

    private boolean guestMode;
    private boolean guestUser;
    private boolean useEntitlements;
    private boolean showCart;
    private int start;
    private int numberToRetrieve;
    private int globalShowPrice;

    private int categoryLevel;

    private boolean showPrice;

    private boolean forceNoShow;

    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDvfFieldId() {
        return dvfFieldId;
    }

    public String getSortOption() {
        return sortOption;
    }

    public String getSearchFavorites() {
        return searchFavorites;
    }

    public String getOboUser() {
        return oboUser;
    }

    public void setOboUser(String oboUser) {
        this.oboUser = oboUser;
    }

    public boolean isGuestMode() {
        return guestMode;
    }

    public boolean isUseEntitlements() {
        return useEntitlements;
    }

    public void setUseEntitlements(boolean useEntitlements) {
        this.useEntitlements = useEntitlements;
    }

    public boolean isShowCart() {
        return showCart;
    }

    public int getGlobalShowPrice() {
        return globalShowPrice;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNumberToRetrieve() {
        return numberToRetrieve;
    }

    public int getCategoryLevel() {
        return categoryLevel;
    }

    public void setCategoryLevel(int categoryLevel) {
        this.categoryLevel = categoryLevel;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isForceNoShow() {
        return forceNoShow;
    }

    public void setForceNoShow(boolean forceNoShow) {
        this.forceNoShow = forceNoShow;
    }

    /**
     * Decodes category from URL form and then doubles each double quote, so %22A%20B%22 becomes "A
     * B" and then ""A B"". It does nothing when StringUtils.hasText rejects the value. It changes
     * the field in place, so a second call decodes and doubles the quotes again; call it once per
     * value.
     */
    public void decodeCategory() {
        if (StringUtils.hasText(category)) {
            try {
                category = URLDecoder.decode(category, "UTF8");
            } catch (UnsupportedEncodingException ex) {
                // If decoding fails, the error is logged and category keeps its encoded text, but
                // the quote doubling below still runs.
                Log.writeLog(CLASSNAME, LogLevelConstants.SEVERE, ex.getMessage(), ex);
            }
            category = category.replaceAll("\"", "\"\"");
        }
    }

    public String getcFilter() {
        return cfilter;
    }

    public void setcFilter(String cfilter) {
        // Only %22 is turned back into a double quote and other percent escapes stay, so
        // %22x%20y%22 is stored as "x%20y". A null argument throws NullPointerException from
        // replaceAll.
        this.cfilter = cfilter.replaceAll("%22", "\"");
    }

    public String getCategoryInstanceId() {
        return categoryInstanceId;
    }

    public void setCategoryInstanceId(String categoryInstanceId) {
        this.categoryInstanceId = categoryInstanceId;
    }

    public boolean isGuestUser() {
        return guestUser;
    }
}
