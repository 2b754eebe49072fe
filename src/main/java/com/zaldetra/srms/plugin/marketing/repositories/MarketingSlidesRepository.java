/*
 * Reads marketing slide entries from a join form and turns each into a MarketingSlide. getFieldIds
 * supplies the ids of every constant in Field, and buildSortInfo gives the result order. For each
 * entry, mapEntryToDomainObject walks the returned fields, looks each id up through Field.fromFid
 * and copies the known ones into a MarketingSlideBuilder. It also derives the template path from
 * the slide type and then builds the slide. The service layer supplies the qualification; this
 * class only fixes the form, fields, sort and mapping.
 */
package com.zaldetra.srms.plugin.marketing.repositories;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.ARFieldDescriptor;
import com.zaldetra.arsys.plugin.ARFieldType;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.Log;
import com.zaldetra.arsys.plugin.LogLevelConstants;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.srms.plugin.marketing.model.MarketingSlide;
import com.zaldetra.srms.plugin.marketing.model.MarketingSlideType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketingSlidesRepository extends AbstractAREntriesRepository<MarketingSlide> {

    private static final String FORM_NAME = "SRS:MarketingSlide_SRDServiceRequestDefinition_Join";

    private static final String clazzName = MarketingSlidesRepository.class.getName();

    /**
     * Use this constructor for normal database calls.
     *
     * @param context The server context for the given request.
     */
    public MarketingSlidesRepository(ARServerUser context) {
        // Sets the inherited context and formName that the searches run against.
        super();
        this.context = context;
        this.formName = FORM_NAME;
    }

    protected int[] getFieldIds() {
        return Field.fids();
    }

    @Override
    protected MarketingSlide mapEntryToDomainObject(Entry entry, ARServerUser context) {
        MarketingSlideBuilder builder = new MarketingSlideBuilder();

        // The order of the entry's keys does not matter, because each field writes a separate
        // builder slot.
        for (Integer fid : entry.keySet()) {
            Value v = entry.get(fid);
            Field f = Field.fromFid(fid);
            // Ids that Field does not know are skipped rather than treated as errors.
            if (f == null) {
                continue;
            }

            switch (f) {

            case MARKETING_SLIDE_INSTANCEID:
                builder.marketingSlideId = (String) v.getValue();
                break;

            case MARKETING_SLIDE_TITLE:
                builder.marketingSlideTitle = (String) v.getValue();
                break;

            case MARKETING_SLIDE_TYPE:

                // Type and template path are set together, so a slide never gets a template that
                // belongs to a different type.
                try {
                    builder.type = MarketingSlideType.fromSelectionIndex(valueToInteger(v));
                    // Example: selection index 1 gives TEXT_IMAGE and the imagetext template;
                    // index 0, or any other index, gives IMAGE and the image template.
                    if(builder.type.equals(MarketingSlideType.IMAGE)){
                        builder.templatePath = "resources/templates/velocity/marketing/image_slide.vm";
                    } else {
                        builder.templatePath = "resources/templates/velocity/marketing/imagetext_slide.vm";
                    }

                } catch (Exception ex) {
                    // If the value cannot be converted, the field is skipped. Type and
                    // templatePath then stay null and the entry is still mapped.
                    continue;
                }
                break;

            case MARKETING_SLIDE_IMAGEINSTANCEID:
                builder.slideImgUrl = (String) v.getValue();
                break;

            case MARKETING_SLIDE_TITLE_IMAGEURL:
                builder.slideUrl= (String) v.getValue();
                break;

            case MARKETING_SLIDE_DESCRIPTION:
                builder.description = (String) v.getValue();
                break;

            case MARKETING_SLIDE_RELATED_SRD_TITLE:
                builder.srdTitle = (String) v.getValue();
                break;

            case MARKETING_SLIDE_RELATED_SRD_GUID:
                builder.srdGuid = (String) v.getValue();
                break;

            case MARKETING_SLIDE_SORT:
                // When the entry lacks this field, the builder's default of 0 is kept.
                builder.sortOrder = (Integer) v.getValue();
                break;
            // Reached by the fetched fields that are not mapped here: LOCALE, STATUS and
            // SRD_LOCALE.
            default:
                continue;

            }
        }

        Log.writeLog(clazzName, LogLevelConstants.FINE,"Marketing Slide ID: "+builder.marketingSlideId+" Marketing Slide Title: "+ builder.marketingSlideTitle +" Marketing Slide Type: "+builder.type+" Marketing Slide Description: "+builder.description+" Marketing Slide SRD Title: "+builder.srdTitle+" Marketing Slide SRD GUID: "+builder.srdGuid);
        return builder.build();
    }

    /**
     * Overload for lists; it delegates to the base class, which maps each entry.
     */
    protected List<MarketingSlide> mapEntryToDomainObject(List<Entry> entries) {
        return super.mapEntriesToDomainObjects(entries);
    }

    @Override
    protected List<SortInfo> buildSortInfo(SearchCriteria searchCriteria) {
        List<SortInfo> sortInfoList = new ArrayList<SortInfo>();
        // Both sorts ascending
        sortInfoList.add(new SortInfo(302258818, 1));
        // Field 302258818 is not part of Field and is the primary key; the slide sort number only
        // orders slides that tie on it.
        sortInfoList.add(new SortInfo(Field.MARKETING_SLIDE_SORT.fid(), 1));
        return sortInfoList;
    }

    /** Defines the fields for this particular form as mapped fields. */
    public enum Field implements ARFieldDescriptor {
        MARKETING_SLIDE_INSTANCEID(304322180, ARFieldType.CHARACTER),
        MARKETING_SLIDE_TITLE(304312540, ARFieldType.CHARACTER),
        MARKETING_SLIDE_TYPE(304312680, ARFieldType.SELECTION),
        MARKETING_SLIDE_IMAGEINSTANCEID(302822400, ARFieldType.CHARACTER),
        MARKETING_SLIDE_TITLE_IMAGEURL(304312560, ARFieldType.CHARACTER),
        MARKETING_SLIDE_LOCALE(160, ARFieldType.CHARACTER),
        MARKETING_SLIDE_STATUS(304322200, ARFieldType.SELECTION),
        MARKETING_SLIDE_DESCRIPTION(304312550, ARFieldType.CHARACTER),
        MARKETING_SLIDE_RELATED_SRD_TITLE(304314000, ARFieldType.CHARACTER),
        MARKETING_SLIDE_RELATED_SRD_GUID(304314010, ARFieldType.CHARACTER),
        MARKETING_SLIDE_SRD_LOCALE(304314860, ARFieldType.CHARACTER),
        MARKETING_SLIDE_SORT(302889300, ARFieldType.INTEGER);

        /**
         * Reverse lookup built once in the static block; fids are assumed unique, and a duplicate
         * would keep only the later constant.
         */
        private static final Map<Integer, Field> fidToField = new HashMap<Integer, Field>();

        private static final int[] fids;

        static {
            for (Field f : Field.values()) {
                fidToField.put(f.fid(), f);
            }

            int i = 0;
            fids = new int[values().length];
            for (Field f : values()) {
                fids[i++] = f.fid();
            }
        }

        public static Field fromFid(int fid) {
            // Returns null for ids outside the enum, which the mapping loop relies on to skip
            // them.
            return fidToField.get(fid);
        }

        public static int[] fids() {
            // Returns the shared static array itself, so a caller that writes into it changes the
            // field list for every later search.
            return fids;
        }

        private int fid;
        private ARFieldType type;

        private Field(int fid, ARFieldType type) {
            this.fid = fid;
            this.type = type;
        }

        public int fid() {
            return fid;
        }

        public ARFieldType type() {
            return type;
        }
    }

    /**
     * Collects values as fields arrive in any order. Everything starts null except sortOrder,
     * which starts at 0.
     */
    static private class MarketingSlideBuilder {
        private String marketingSlideId = null;

        private String marketingSlideTitle = null;

        private String description = null;

        private MarketingSlideType type = null;

        private String slideImgUrl = null;

        private String slideUrl;

        private String srdGuid = null, srdTitle = null;

        private Integer sortOrder = 0;

        private String templatePath;

        private MarketingSlide build() {
            return new MarketingSlide(marketingSlideId, marketingSlideTitle, description, type, slideImgUrl, slideUrl,
                    srdGuid, srdTitle, sortOrder, templatePath);
        }
    }
}
