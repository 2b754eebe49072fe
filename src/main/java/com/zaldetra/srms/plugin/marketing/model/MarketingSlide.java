/*
 * Holds one marketing slide's data and renders it through a template. The repository fills it
 * through the full constructor, choosing the template path from the slide type. renderComponent
 * builds a GenericView from that path, puts this slide into the passed-in model under "slide" and
 * writes the output to the writer. Any exception during rendering is logged at SEVERE and not
 * rethrown, so a failed slide writes nothing further and the caller carries on.
 */
package com.zaldetra.srms.plugin.marketing.model;

import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.View;
import com.zaldetra.arsys.plugin.ViewModel;
import com.zaldetra.srms.plugin.view.GenericView;

import java.io.Writer;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class MarketingSlide {

    private static final String clazzName = MarketingSlide.class.getName();

    private String marketingSlideId;

    private String marketingSlideTitle;

    private String description;

    private MarketingSlideType type;

    private String slideImgUrl;

    private String slideUrl;

    private String srdGuid, srdTitle;

    /**
     * The repository's builder defaults this to 0 when the entry has no sort field.
     */
    private Integer sortOrder;

    /**
     * Velocity template used by renderComponent; the repository sets it from the slide type and
     * leaves it null if the type could not be read.
     */
    private String templatePath;

    /**
     * Both constructors create this, so it is non-null unless setModel passes null.
     * renderComponent does not use it; it renders with its own parameter.
     */
    private ViewModel model;

    public MarketingSlide() {
        model = new ViewModel();
    }

    public MarketingSlide(String marketingSlideId, String marketingSlideTitle, String description,
            MarketingSlideType type, String slideImgUrl, String slideUrl, String srdGuid, String srdTitle, Integer sortOrder, String templatePath) {
        this.marketingSlideId = marketingSlideId;
        this.marketingSlideTitle = marketingSlideTitle;
        this.description = description;
        this.type = type;
        this.slideImgUrl = slideImgUrl;
        this.slideUrl = slideUrl;
        this.srdGuid = srdGuid;
        this.srdTitle = srdTitle;
        this.sortOrder = sortOrder;
        this.templatePath = templatePath;
        model = new ViewModel();
    }

    public String getMarketingSlideId() {
        return marketingSlideId;
    }

    public String getMarketingSlideTitle() {
        return marketingSlideTitle;
    }

    public String getDescription() {
        return description;
    }

    public MarketingSlideType getType() {
        return type;
    }

    /**
     * Returns the stored image value URL-encoded with the single-argument URLEncoder.encode, for
     * example "a b" becomes "a+b". Null or empty values are returned unchanged.
     */
    public String getSlideImgUrl() {

        // Encode a copy so repeated calls don't encode the stored value again
        String encodedImgUrl = slideImgUrl;
        if (!StringUtils.isEmpty(slideImgUrl)) {
            encodedImgUrl = URLEncoder.encode(slideImgUrl);
        }

        return encodedImgUrl;
    }

    public String getSrdGuid() {
        return srdGuid;
    }

    public String getSrdTitle() {
        return srdTitle;
    }

    public Integer getSortOrder() {

        return sortOrder;
    }

    public String getSlideUrl() {
        return slideUrl;
    }

    /**
     * Writes into the caller's model, so the "slide" key is overwritten each time another slide
     * renders with the same model.
     */
    public void renderComponent(ViewModel model, Writer writer) {
        try {
            View view = new GenericView(this.getTemplatePath());
            model.put("slide", this);
            view.render(model, writer);
        } catch (Exception ex) {
            Log.writeLog(clazzName, LogLevelConstants.SEVERE, ex.getMessage(), ex);
        }
    }

    public String getTemplatePath() {

        return templatePath;
    }

    public ViewModel getModel() {
        return model;
    }

    public void setModel(ViewModel model) {
        this.model = model;
    }

}
