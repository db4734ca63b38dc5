/*
 * Holds a map module's access token, map id and GeoJSON address.
 */
package com.wellaren.metadata;

public class MetadataModuleMapBox {
	public long ModuleId;
	public String AccessToken;
	public String MapId;
	public String GeoJsonUrl;
}
