/*
 * Holds a qa string paired with a value string; the package-private constructor sets both, and
 * public getters and setters read and replace them.
 */
package com.zaldetra.srms.plugin.question;

public class SelectionRuleJsonObj {

    private String qa;
    private String value;

    SelectionRuleJsonObj(String qa, String value) {
        this.qa = qa;
        this.value = value;
    }

    public String getQa() {
        return qa;
    }

    public void setQa(String qa) {
        this.qa = qa;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
