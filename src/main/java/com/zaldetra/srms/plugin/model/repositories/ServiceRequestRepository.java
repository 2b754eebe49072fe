/*
 * Reads service request definitions and maps each entry into an SRMSServiceDescription for catalog
 * display. buildSortInfo maps a known sort tag to a sort on the title field, and defers to the
 * base class for unknown or missing tags. mapEntryToDomainObject copies IDs and texts and turns
 * integer codes into booleans with defaults for null values. Its prices are formatted with the
 * user's cached preferences and locale. The service offering price, its unit of measure and its
 * period are gathered across the field loop and joined into one display string only after all
 * fields are read. FavoriteServiceRequestRepository reuses this mapping for another form.
 */
package com.zaldetra.srms.plugin.model.repositories;

import com.zaldetra.arsys.api.ARServerUser;
import com.zaldetra.arsys.api.CurrencyValue;
import com.zaldetra.arsys.api.Entry;
import com.zaldetra.arsys.api.SortInfo;
import com.zaldetra.arsys.api.Value;
import com.zaldetra.arsys.plugin.AbstractAREntriesRepository;
import com.zaldetra.arsys.plugin.SearchCriteria;
import com.zaldetra.arsys.plugin.UserPrefItem;
import com.zaldetra.arsys.plugin.UserPreferenceCache;
import com.zaldetra.srms.plugin.model.ServiceDescription;
import com.zaldetra.srms.plugin.model.repositories.util.SRMSConstants;
import com.zaldetra.srms.plugin.model.srms.SRMSServiceDescription;
import com.zaldetra.srms.plugin.util.PriceDisplayUtil;
import com.zaldetra.srms.plugin.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceRequestRepository extends AbstractAREntriesRepository<ServiceDescription> {
    /**
     * No-argument constructor used by FavoriteServiceRequestRepository, which sets context and
     * formName itself.
     */
    protected ServiceRequestRepository() {
    }

    public ServiceRequestRepository(ARServerUser context) {
        this.context = context;
        formName = SRMSConstants.SERVICE_REQUEST_DEFINITION_FORM;
    }

    protected int[] getFieldIds() {
        return SRMSConstants.SRD_FIDS;
    }

    @Override
    protected List<SortInfo> buildSortInfo(
            SearchCriteria searchCriteria
    ) {
        // A null or unrecognized tag gives null here, which falls back to the base class sort.
        SRDSortOption sortOption = SRDSortOption.fromString(searchCriteria.getSortOption());
        if (sortOption == null) {
            return super.buildSortInfo(searchCriteria);
        }
        List<SortInfo> sortInfoList = new ArrayList<>();
        // Only a default branch exists, so every recognized tag, favorites included, sorts
        // ascending by title.
        switch (sortOption) {
            default:
                // ascending by service name
                sortInfoList.add(new SortInfo(SRMSConstants.SRD_TITLE, 1));
                break;
        }
        return sortInfoList;
    }

    @Override
    protected ServiceDescription mapEntryToDomainObject(Entry entry, ARServerUser context) {
        ServiceDescription service = new SRMSServiceDescription();

        // Looked up once per entry from the cache and shared by both price formatting calls and
        // the currency fallback.
        final UserPrefItem userpref = UserPreferenceCache.getCachedUserPref(context);

        Set<Integer> fieldIds = entry.keySet();
        service.setEntryId(entry.getEntryId());

        // Gathered across the loop because their order in the key set is not fixed. The offering
        // price string is built only after every field is read.
        String sopricePTP = null;
        String sopriceUOM = null;
        
        CurrencyValue soprice = null;

        for (int fid : fieldIds) {
            Value fieldValue = entry.get(fid);

            switch (fid) {
                case SRMSConstants.SRD_ID:
                    service.setId((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SRD_TITLE:
                    service.setName((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SRD_DESCRIPTION:
                    service.setDescription((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SRD_TYPE: {
                    Integer lv = (Integer) fieldValue.getValue();
                    // A null type defaults to 1, so quick launch is true only for a stored 3250.
                    int v = lv != null ? lv : 1;
                    service.setQuickLaunch(v == 3250);
                    break;
                }

                case SRMSConstants.SRD_CATEGORY_1_INSTANCE_ID:
                    service.setCategory1_InstanceId((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SRD_CATEGORY_2_INSTANCE_ID:
                    service.setCategory2_InstanceId((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SRD_CATEGORY_3_INSTANCE_ID:
                    service.setCategory3_InstanceId((String) fieldValue.getValue());
                    break;

                case SRMSConstants.SRD_IS_COMMON: {
                    Integer lv = (Integer) fieldValue.getValue();
                    // A null defaults to 1, so the service is common only when 0 is stored. The
                    // frequent flag below uses the same rule.
                    int v = lv != null ? lv : 1;
                    service.setCommon(v == 0);
                    break;
                }

                case SRMSConstants.SRD_IS_FREQUENT: {
                    Integer lv = (Integer) fieldValue.getValue();
                    int v = lv != null ? lv : 1;
                    service.setFrequent(v == 0);
                    break;
                }

                case SRMSConstants.SRD_RECENT_REQUEST_COUNT: {
                    Integer lv = (Integer) fieldValue.getValue();
                    // A missing recent request count counts as 0.
                    int v = lv != null ? lv : 0;
                    service.setFrequency(v);
                    break;
                }

                case SRMSConstants.SR_PRICE: {
                    CurrencyValue srdprice = (CurrencyValue) fieldValue.getValue();
                    // Formatted with the user's preference and the connection locale. The raw
                    // CurrencyValue is not kept.
                    service.setSrdprice(PriceDisplayUtil.getPriceDisplay(userpref, context.getLocale(), srdprice));
                    break;

                }
                case SRMSConstants.SRD_SHOW_SERVICEPRICE: {
                      Object showPrice = fieldValue.getValue();
				  // 0 means show the price, any other value hides it, and null leaves the flag
				  // unset.
				  if (showPrice != null)
					    service.setShowprice(((Integer) showPrice).intValue() == 0);
				  break;
                }
                case SRMSConstants.SRD_IS_ONLINE: {
                    Integer lv = (Integer) fieldValue.getValue();
                    // A null defaults to 2000, so online is true only for a stored 1000.
                    int v = lv != null ? lv : 2000;
                    service.setOnline(v == 1000);
                    break;
                }

                case SRMSConstants.SRD_IMAGE_ID: {
                    String v = (String) fieldValue.getValue();
                    // An empty or missing image ID is replaced with the default service image ID,
                    // so every service gets an icon ID.
                    if (StringUtils.isEmpty(v)) {
                        v = SRMSConstants.DEFAULT_SERVICE_IMAGE_ID;
                    }
                    service.setIconId(v);
                    break;
                }

                case SRMSConstants.SRD_CATEGORY_1:
                    service.setCategory((String) fieldValue.getValue());
                    break;
                
                case SRMSConstants.SRD_SO_PRICE:
                	// Only stored here. Formatting waits until after the loop, when the unit and
                	// period strings are known.
                	soprice = (CurrencyValue) fieldValue.getValue();
                	break;
                	
                case SRMSConstants.SOPRICE_PTP: {
                    final Object value = fieldValue.getValue();
                    if (value != null) {
                        sopricePTP = value.toString();
                    }                    
                    break;
                }

                case SRMSConstants.SOPRICE_UOM: {
                    final Object value = fieldValue.getValue();
                    if (value != null) {
                        sopriceUOM = value.toString();
                    }                    
                    break;
                }
                
                case SRMSConstants.OFFERING_TYPE: {
                    Object value = fieldValue.getValue();
                    if (value != null) {
                    	// Delivery read-only is true only for offering type 1. A null leaves it
                    	// unset.
                    	int offeringType = (Integer) value;
	                    service.setDeliveryRO(offeringType == 1);
	                    
                    }
                }
                default:
                    break;
            }
        }
        
        if (soprice == null) {
            // With no offering price, the display is zero in the user's currency. For example, no
            // preferred currency gives "0.00 USD".
            String currency = userpref.getCurrency() == null ? "USD" : userpref.getCurrency();
            service.setSoprice("0.00 " + currency);
        } else {
            String displayPrice = PriceDisplayUtil.getPriceDisplay(userpref, context.getLocale(), soprice);     
            
            // The unit is appended before the period, each only when non-empty. For example, a
            // formatted price P with unit "Hour" and period "Monthly" becomes "P /Hour /Monthly".
            if (sopriceUOM != null && sopriceUOM.length() != 0) displayPrice = displayPrice + " /" + sopriceUOM;
            if (sopricePTP != null && sopricePTP.length() != 0) displayPrice = displayPrice + " /" + sopricePTP;
            service.setSoprice(displayPrice);
        }
        return service;
    }

    /**
     * Maps lowercase request tags to sort options. buildSortInfo gives all of them the same title
     * sort.
     */
    public enum SRDSortOption {
        SORT_FAVORITES("favorites"),
        SORT_COMMON("system requests"),
        SORT_FREQUENT("hot list"),
        SORT_POPULAR("popular"),
        SORT_TITLE("title");

        private String tag;

        SRDSortOption(String tag) {
            this.tag = tag;
        }

        public String tag() {
            return tag;
        }

        /**
         * Filled once from every constant's tag. Since the tags are distinct, no entry overwrites
         * another.
         */
        private static final Map<String, SRDSortOption> tagLookup = new HashMap<>();

        static {
            for (SRDSortOption opt : SRDSortOption.values()) {
                tagLookup.put(opt.tag, opt);
            }
        }

        public static SRDSortOption fromString(
                String tag
        ) {
            // Lowercases the input before the lookup. Because all tags are lowercase, "Popular"
            // and "POPULAR" both match SORT_POPULAR, and null returns null.
            return tag == null ? null : tagLookup.get(tag.toLowerCase());
        }
    }
}
