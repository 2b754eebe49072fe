/*
 * Returns the marketing slides to show for one locale.
 */
package com.zaldetra.srms.plugin.marketing.services;

import com.zaldetra.srms.plugin.marketing.model.MarketingSlide;

import java.util.List;

public interface MarketingSlidesService {
    List<MarketingSlide> getSlides(final String locale);
}
