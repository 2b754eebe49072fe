package com.zaldetra.srms.plugin.json;

/**
 * The ro-priceload-event's answer: the recurring price, that it is loaded, and the index the page
 * sent.
 */
public class USMDataJson {

  private String  soprice;
  private boolean loaded;
  private int     index;

  public void setSoprice(String soprice) {
    this.soprice = soprice;
  }

  public void setLoaded(boolean loaded) {
    this.loaded = loaded;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
