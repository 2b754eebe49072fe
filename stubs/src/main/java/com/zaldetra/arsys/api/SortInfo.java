/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

/** Sort on a field; order 1 is ascending, 2 descending. */
public class SortInfo {
    public static final int AR_SORT_DESCENDING = 2;

    private final int fieldId;
    private final int order;

    public SortInfo(int fieldId, int order) {
        this.fieldId = fieldId;
        this.order = order;
    }

    public int getFieldId() {
        return fieldId;
    }

    public int getOrder() {
        return order;
    }
}
