/*
 * Names the two slide layouts and maps a selection-field index to one, with IMAGE as the fallback.
 */
package com.zaldetra.srms.plugin.marketing.model;

public enum MarketingSlideType {

    IMAGE,TEXT_IMAGE;

    public static MarketingSlideType fromSelectionIndex(int index) {
        switch (index) {
        case 0:
            return IMAGE;
        case 1:
            return TEXT_IMAGE;
        // Any index other than 0 or 1 is treated as IMAGE rather than rejected.
        default:
            return IMAGE;
        }
    }
}
