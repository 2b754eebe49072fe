/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

/** A search: the qualification, optional paging (first, 0-based, and max) and sort tag, and the locale flag. */
public class SearchCriteria {
    private final String qualification;
    private final Integer firstToRetrieve;
    private final Integer maxToRetrieve;
    private final String sortOption;
    private final boolean useLocale;

    public SearchCriteria(String qualification) {
        this(qualification, false);
    }

    public SearchCriteria(String qualification, boolean useLocale) {
        this(qualification, null, null, null, useLocale);
    }

    public SearchCriteria(String qualification, int firstToRetrieve, int maxToRetrieve, boolean useLocale) {
        this(qualification, firstToRetrieve, maxToRetrieve, null, useLocale);
    }

    public SearchCriteria(String qualification, int firstToRetrieve, int maxToRetrieve, String sortOption,
            boolean useLocale) {
        this(qualification, Integer.valueOf(firstToRetrieve), Integer.valueOf(maxToRetrieve), sortOption, useLocale);
    }

    private SearchCriteria(String qualification, Integer first, Integer max, String sortOption, boolean useLocale) {
        this.qualification = qualification;
        this.firstToRetrieve = first;
        this.maxToRetrieve = max;
        this.sortOption = sortOption;
        this.useLocale = useLocale;
    }

    public String getQualification() {
        return qualification;
    }

    public Integer getFirstToRetrieve() {
        return firstToRetrieve;
    }

    public Integer getMaxToRetrieve() {
        return maxToRetrieve;
    }

    public String getSortOption() {
        return sortOption;
    }

    public boolean isUseLocale() {
        return useLocale;
    }
}
