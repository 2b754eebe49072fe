/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import java.util.List;

/** A page of results: where it starts, how many it holds, how many matched in all, and the data. */
public class SearchResults<T> {
    private final int firstRetrieved;
    private final int numberRetrieved;
    private final int numberMatched;
    private final List<T> data;

    public SearchResults(int firstRetrieved, int numberRetrieved, int numberMatched, List<T> data) {
        this.firstRetrieved = firstRetrieved;
        this.numberRetrieved = numberRetrieved;
        this.numberMatched = numberMatched;
        this.data = data;
    }

    public int getNumberMatched() {
        return numberMatched;
    }

    public List<T> getData() {
        return data;
    }
}
