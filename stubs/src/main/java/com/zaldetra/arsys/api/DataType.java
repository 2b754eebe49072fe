/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

public enum DataType {
    NULL, INTEGER, CHAR, ENUM, TIME, CURRENCY, ATTACHMENT
}
