/*
 * Turns the ct, cdb and lsr request parameters into a ConfigurationRules value; the second method
 * supplies the values used when none of them is present.
 */
package com.zaldetra.srms.plugin.util;

import com.zaldetra.srms.plugin.model.srms.ConfigurationRules;

import javax.servlet.http.HttpServletRequest;

public class ConfigurationRulesUtils {
    
    public static ConfigurationRules resolveConfigRuleParameters(HttpServletRequest request) {
        // resolve configuration rule parameters
        int showCartInt = 0;
        int showSubCatInt = 0;
        int hideRelatedInt = 0;
        
        String showCartParam = request.getParameter("ct");
        String showSubCatParam = request.getParameter("cdb");
        String hideRelatedParam = request.getParameter("lsr");

        // A present parameter maps exactly "Yes" to 0 and any other non-empty value, including
        // "yes", to 1; a missing or empty ct gives 1, and a missing cdb or lsr gives 0.
        if (org.apache.commons.lang.StringUtils.isNotEmpty(showCartParam)) {
            showCartInt = (showCartParam.equals("Yes") ? 0 : 1);
        } else {
            showCartInt = 1;//No
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(showSubCatParam)) {
            showSubCatInt = (showSubCatParam.equals("Yes") ? 0 : 1);
        }
        if (org.apache.commons.lang.StringUtils.isNotEmpty(hideRelatedParam)) {
            hideRelatedInt = (hideRelatedParam.equals("Yes") ? 0 : 1);
        }

        return new ConfigurationRules(showCartInt, showSubCatInt, hideRelatedInt);
    }
    
    /**
     * Gives the same result as resolveConfigRuleParameters on a request carrying none of the three
     * parameters: 1, 0, 0.
     */
    public static ConfigurationRules setDefaultConfigRules() {
        // resolve configuration rule parameters
        int showCartInt = 1;//No
        int showSubCatInt = 0;
        int hideRelatedInt = 0;
        return new ConfigurationRules(showCartInt, showSubCatInt, hideRelatedInt);
    }
}
