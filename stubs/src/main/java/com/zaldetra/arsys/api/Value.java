/* Stand-in for the data server's client API (com.zaldetra.arsys.api), written from its callers: a small in-memory server. */
package com.zaldetra.arsys.api;

/** A field value: String, Integer (selection fields too), Timestamp, CurrencyValue or AttachmentValue; null when empty. */
public class Value {
    private final Object value;
    private final DataType dataType;

    public Value() {
        this(null, DataType.NULL);
    }

    public Value(String value) {
        this(value, DataType.CHAR);
    }

    public Value(int value) {
        this(Integer.valueOf(value), DataType.INTEGER);
    }

    public Value(String value, DataType dataType) {
        this((Object) value, dataType);
    }

    public Value(Object value, DataType dataType) {
        this.value = value;
        this.dataType = value == null ? DataType.NULL : dataType;
    }

    public Object getValue() {
        return value;
    }

    public DataType getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return value == null ? "" : value.toString();
    }
}
