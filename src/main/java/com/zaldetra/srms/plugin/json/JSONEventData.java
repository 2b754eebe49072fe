package com.zaldetra.srms.plugin.json;

/**
 * The ro-priceload-event's JSON: the service's entry id, whether it is a favorite, and the index
 * the page gave it.
 */
public class JSONEventData {

  private String  entryId;
  private boolean favorite;
  private int     index;

  public String getEntryId() {
    return entryId;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public int getIndex() {
    return index;
  }
}
