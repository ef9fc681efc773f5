/*
 * Extends the framework's site-map id interface without adding any members.
 */
package com.talbero.security.web.sitemap;

public interface SecuritySiteMapIds extends com.talbero.framework.web.sitemap.SecuritySiteMapIds {
}
