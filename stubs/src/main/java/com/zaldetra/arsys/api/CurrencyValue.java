/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

import java.math.BigDecimal;
import java.util.List;

/** An amount in a currency (ISO code), with the functional currencies it is also shown in. */
public class CurrencyValue implements Comparable<CurrencyValue> {
    private final BigDecimal value;
    private final String currencyCode;
    private final List<FuncCurrencyInfo> funcCurrencyList;

    public CurrencyValue(BigDecimal value, String currencyCode, List<FuncCurrencyInfo> funcCurrencyList) {
        this.value = value;
        this.currencyCode = currencyCode;
        this.funcCurrencyList = funcCurrencyList;
    }

    public BigDecimal getValue() {
        return value;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public List<FuncCurrencyInfo> getFuncCurrencyList() {
        return funcCurrencyList;
    }

    public int compareTo(CurrencyValue other) {
        return value.compareTo(other.value);
    }

    @Override
    public String toString() {
        return value.toPlainString() + " " + currencyCode;
    }
}
