/*
 * Holds a title and a URL as settable fields; the title alone has a getter.
 */
package com.valneno.pointwall;

final class LinkInfo {
  private String title;
  private String url;
  
  public final void setTitle(final String title) {
    this.title = title;
  }
  
  public final String getTitle() {
    return this.title;
  }
  
  public final void setUrl(final String url) {
    this.url = url;
  }
}
