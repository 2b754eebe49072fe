/*
 * Holds the details shown for one service: identifiers, title, description, instructions, a price,
 * a turnaround amount with its unit, coordGroupId and a set of flags that choose which fields to
 * show, all of which start false. The turnaround unit arrives as an integer code,
 * setTurnAroundUnits maps it to the nested TurnaroundTimeUnit enum, and getTurnAroundTimeSeconds
 * combines it with the stored amount to give a duration in seconds.
 */
package com.zaldetra.srms.plugin.model.srms;

import com.zaldetra.arsys.api.CurrencyValue;

import java.util.HashMap;
import java.util.Map;

public class SRMSServiceDetails {

    private String requestSrdId;
    private String srdId;
    private String imageInstanceId;
    private String serviceTitle;
    private String description;
    private String instructions;
    private CurrencyValue price;
    private long turnAroundTime;
    private TurnaroundTimeUnit turnAroundUnits;
    private boolean showTurnAroundTime = false;
    private boolean showPrice = false;
    private boolean showExpectedCompletion = false;
    private boolean showRequiredBy = false;
    private boolean showPhone = false;
    private boolean showEmail = false;
    private boolean showAttachment = false;
    private boolean showInstructions = false;
    private boolean showQuantity = false;
    private String coordGroupId;

    public String getRequestSrdId() {
        return requestSrdId;
    }

    public void setRequestSrdId(String requestSrdId) {
        this.requestSrdId = requestSrdId;
    }

    /**
     * Maps each unit to an integer code, 1000 for hours and 2000 for days, and to a second integer
     * returned by commandOption, 3 and 4 respectively.
     */
    public enum TurnaroundTimeUnit {
        HOURS(1000, 3),
        DAYS(2000, 4);
        private int code;
        private int commandOption;
        /**
         * Filled by the static block below, which runs after both constants are built, so code()
         * is ready; fromInt reads it.
         */
        private static final Map<Integer, TurnaroundTimeUnit> map = new HashMap<Integer, TurnaroundTimeUnit>();

        static {
            map.put(HOURS.code(), HOURS);
            map.put(DAYS.code(), DAYS);
        }

        TurnaroundTimeUnit(int code, int command) {
            this.code = code;
            this.commandOption = command;
        }

        public int code() {
            return code;
        }

        public int commandOption() {
            return commandOption;
        }

        /**
         * Looks the code up in the map and returns null for any code other than 1000 or 2000;
         * map.get receives the int boxed as an Integer.
         */
        public static TurnaroundTimeUnit fromInt(final int code) {

            return map.get(code);
        }
    }

    public String getSrdId() {
        return srdId;
    }

    public void setSrdId(String srdId) {
        this.srdId = srdId;
    }

    public String getImageInstanceId() {
        return imageInstanceId;
    }

    public void setImageInstanceId(String imageInstanceId) {
        this.imageInstanceId = imageInstanceId;
    }

    public String getServiceTitle() {
        return serviceTitle;
    }

    public void setServiceTitle(String serviceTitle) {
        this.serviceTitle = serviceTitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public CurrencyValue getPrice() {
        return price;
    }

    public void setPrice(CurrencyValue price) {
        this.price = price;
    }

    /**
     * Multiplies the stored amount by 3600, then by a further 24 for DAYS, so 5 HOURS gives 18000
     * and 2 DAYS gives 172800. A unit that is still null counts as hours, and a negative amount
     * gives a negative result.
     */
    public long getTurnAroundTimeSeconds() {

        long result = this.turnAroundTime * 60 * 60;

        if (this.turnAroundUnits == TurnaroundTimeUnit.DAYS) {
            result = result * 24;
        }
        return result;
    }

    public long getTurnAroundTime() {

        return turnAroundTime;
    }

    public void setTurnAroundTime(long turnAroundTime) {
        this.turnAroundTime = turnAroundTime;
    }

    /**
     * Returns the enum's code, not the value that was passed in, so after setting 3000 this
     * returns 1000. Before the first call to setTurnAroundUnits the unit is null and this
     * dereference throws NullPointerException.
     */
    public int getTurnAroundUnits() {
        return turnAroundUnits.code;
    }

    public TurnaroundTimeUnit getTurnaroundTimeUnit() {
        return this.turnAroundUnits;
    }

    /**
     * For example, setTurnAroundUnits(2000) stores DAYS, while 0 or 3000 resolve to nothing and
     * end up as HOURS.
     */
    public void setTurnAroundUnits(int turnAroundUnits) {
        this.turnAroundUnits = TurnaroundTimeUnit.fromInt(turnAroundUnits);
        // default to HOURS if value doesn't resolve
        if (this.turnAroundUnits == null) {
            this.turnAroundUnits = TurnaroundTimeUnit.HOURS;
        }
    }

    public boolean isShowTurnAroundTime() {
        return showTurnAroundTime;
    }

    public void setShowTurnAroundTime(boolean showTurnAroundTime) {
        this.showTurnAroundTime = showTurnAroundTime;
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public boolean isShowExpectedCompletion() {
        return showExpectedCompletion;
    }

    public void setShowExpectedCompletion(boolean showExpectedCompletion) {
        this.showExpectedCompletion = showExpectedCompletion;
    }

    public boolean isShowRequiredBy() {
        return showRequiredBy;
    }

    public void setShowRequiredBy(boolean showRequiredBy) {
        this.showRequiredBy = showRequiredBy;
    }

    public boolean isShowPhone() {
        return showPhone;
    }

    public void setShowPhone(boolean showPhone) {
        this.showPhone = showPhone;
    }

    public boolean isShowEmail() {
        return showEmail;
    }

    public void setShowEmail(boolean showEmail) {
        this.showEmail = showEmail;
    }

    public boolean isShowAttachment() {
        return showAttachment;
    }

    public void setShowAttachment(boolean showAttachment) {
        this.showAttachment = showAttachment;
    }

    public boolean isShowInstructions() {
        return showInstructions;
    }

    public void setShowInstructions(boolean showInstructions) {
        this.showInstructions = showInstructions;
    }

    public boolean isShowQuantity() {
        return showQuantity;
    }

    public void setShowQuantity(boolean showQuantity) {
        this.showQuantity = showQuantity;
    }

    public String getCoordGroupId() {
        return coordGroupId;
    }

    public void setCoordGroupId(String coordGroupId) {
        this.coordGroupId = coordGroupId;
    }

    @Override
    public String toString() {
        // Joins srdId, serviceTitle and instructions with labels; a null field prints as null.
        return "SRDID:" + this.srdId + " ServiceName:" + this.serviceTitle + "Instructions:" + this.instructions;
    }

}
