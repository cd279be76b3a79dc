/*
 * Builds and parses the content URIs for the cloud image files table and the cache table. Builders
 * start from cloudImageFilesUri, inherited from CloudImageFiles, or from CACHE_URI, and add the
 * account's bduss as a query parameter. The filter is encoded as path segments: an optional
 * summary, then one at, value, level-name triple per location level, then sort_by and a grouping
 * key. The package-private getters read values back by fixed segment index, so the getters'
 * indices and the builders' segment order must change together.
 */
package com.baidu.netdisA.cloudimage.storage.db;

import android.net.Uri;

import com.baidu.netdisA.cloudfile.storage.db.BaseCloudImageContract;
import com.baidu.netdisA.cloudfile.storage.db.CloudImageFiles;

import java.util.List;

public class CloudImageUris extends CloudImageFiles {
    /**
     * Base for the cache table: the shared content URI plus one cloud_image_files_cache segment.
     */
    public static final Uri CACHE_URI = BaseCloudImageContract.contentUri.buildUpon()
            .appendPath("cloud_image_files_cache")
            .build();

    static int parseIdFromUri(Uri uri) {
        // Index 2 matches buildIdUri's layout when cloudImageFilesUri has one path segment: that
        // segment, then id, then the value. buildIdUri takes a long, but Integer.valueOf throws
        // NumberFormatException for anything outside int range, such as 3000000000, and for any
        // non-numeric text.
        return Integer.valueOf(uri.getPathSegments().get(2));
    }

    public static Uri buildIdUri(long id) {
        return cloudImageFilesUri.buildUpon()
                .appendPath("id")
                .appendPath(String.valueOf(id))
                .build();
    }

    /**
     * Takes country before bduss, the reverse of buildCountryProvinceUri. bduss is passed through
     * Uri.encode and then encoded again by appendQueryParameter, so getQueryParameter returns the
     * Uri.encode form. Appending the query before the path is harmless because Uri.Builder keeps
     * the two apart; the result reads .../summary/at/<country>/country/sort_by/province?bduss=...
     */
    public static Uri buildProvinceSummaryUri(String country, String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("sort_by")
                .appendPath("province")
                .build();
    }

    /**
     * Each location level adds three segments, at, the value, then the level name, so the province
     * value sits three segments after the country value.
     */
    public static Uri buildCountryProvinceUri(String bduss, String country, String province) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .build();
    }

    /**
     * Adds a city triple after the province triple; appendPath percent-encodes each value, and
     * getPathSegments hands it back decoded.
     */
    public static Uri buildCityUri(String bduss, String country, String province, String city) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("at")
                .appendPath(city)
                .appendPath("city")
                .build();
    }

    public static Uri buildDistrictUri(String bduss, String country, String province, String city, String district) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("at")
                .appendPath(city)
                .appendPath("city")
                .appendPath("at")
                .appendPath(district)
                .appendPath("district")
                .build();
    }

    /**
     * The full location chain, with five triples running from country to street.
     */
    public static Uri buildStreetUri(String bduss, String country, String province, String city, String district, String street) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("at")
                .appendPath(city)
                .appendPath("city")
                .appendPath("at")
                .appendPath(district)
                .appendPath("district")
                .appendPath("at")
                .appendPath(street)
                .appendPath("street")
                .build();
    }

    /**
     * Year, month, day and fs_id are read at indices 5, 8, 11 and 14. These have the same
     * three-step spacing as the location values at 3, 6, 9, 12 and 15, so each value sits in the
     * middle slot of its own triple. Integer.valueOf throws on a non-numeric segment.
     */
    static int parseYearFromUri(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(5));
    }

    /**
     * Adds only the bduss query parameter; CloudImageDbWriter.clearCache passes its userId here as
     * bduss.
     */
    public static Uri buildCacheUri(String bduss) {
        return CACHE_URI.buildUpon().appendQueryParameter("bduss", Uri.encode(bduss)).build();
    }

    /**
     * Same layout as buildProvinceSummaryUri but grouped by city, and country again comes before
     * bduss.
     */
    public static Uri buildCitySummaryUri(String country, String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("sort_by")
                .appendPath("city")
                .build();
    }

    public static Uri buildProvinceDaySummaryUri(String bduss, String country, String province) {
        // bduss is not passed through Uri.encode here, so it is encoded only once, by
        // appendQueryParameter, and getQueryParameter returns the raw value. The builders that
        // call Uri.encode return the encoded form. The city, district and street day-summary
        // builders below do the same.
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", bduss)
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    public static Uri buildCityDaySummaryUri(String bduss, String country, String province, String city) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", bduss)
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("at")
                .appendPath(city)
                .appendPath("city")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    public static Uri buildDistrictDaySummaryUri(String bduss, String country, String province, String city, String district) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", bduss)
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("at")
                .appendPath(city)
                .appendPath("city")
                .appendPath("at")
                .appendPath(district)
                .appendPath("district")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    /**
     * The deepest day summary: all five location triples, then sort_by and day.
     */
    public static Uri buildStreetDaySummaryUri(String bduss, String country, String province, String city, String district, String street) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", bduss)
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("at")
                .appendPath(province)
                .appendPath("province")
                .appendPath("at")
                .appendPath(city)
                .appendPath("city")
                .appendPath("at")
                .appendPath(district)
                .appendPath("district")
                .appendPath("at")
                .appendPath(street)
                .appendPath("street")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    /**
     * Reads the middle slot of the third triple; a non-numeric month segment makes Integer.valueOf
     * throw NumberFormatException.
     */
    static int parseMonthFromUri(Uri uri) {
        return Integer.valueOf(uri.getPathSegments().get(8));
    }

    /**
     * With no location triples, sort_by follows summary directly; the year, month and day
     * summaries differ only in the final key.
     */
    public static Uri buildYearSummaryUri(String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("year")
                .build();
    }

    public static Uri buildDistrictSummaryUri(String country, String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("sort_by")
                .appendPath("district")
                .build();
    }

    public static Uri buildMonthSummaryUri(String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("month")
                .build();
    }

    public static Uri buildStreetSummaryUri(String country, String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("at")
                .appendPath(country)
                .appendPath("country")
                .appendPath("sort_by")
                .appendPath("street")
                .build();
    }

    /**
     * String form of parseYearFromUri: the same index with no conversion, so it does not throw on
     * non-numeric text.
     */
    static String getYearFromUri(Uri uri) {
        return uri.getPathSegments().get(5);
    }

    public static Uri buildDaySummaryUri(String bduss) {
        return cloudImageFilesUri.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    /**
     * String form of parseMonthFromUri, reading index 8 unconverted.
     */
    static String getMonthFromUri(Uri uri) {
        return uri.getPathSegments().get(8);
    }

    /**
     * Same shape as buildDaySummaryUri but rooted at CACHE_URI, so it addresses the cache table
     * instead of the files table.
     */
    public static Uri buildCacheDaySummaryUri(String bduss) {
        return CACHE_URI.buildUpon()
                .appendQueryParameter("bduss", Uri.encode(bduss))
                .appendPath("summary")
                .appendPath("sort_by")
                .appendPath("day")
                .build();
    }

    static String getDayFromUri(Uri uri) {
        return uri.getPathSegments().get(11);
    }

    static String getFsIdFromUri(Uri uri) {
        // fs_id is read at 14, one triple past the day at 11.
        return uri.getPathSegments().get(14);
    }

    static String getCountryFromUri(Uri uri) {
        // Index 3 is the country value in the summary builders' layout: the base segment, summary,
        // at, then the value.
        return uri.getPathSegments().get(3);
    }

    static String getProvinceFromUri(Uri uri) {
        return uri.getPathSegments().get(6);
    }

    static String getCityFromUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // City is the value of the third location triple, at 9.
        return pathSegments.get(9);
    }

    static String getDistrictFromUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.get(12);
    }

    static String getStreetFromUri(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Street is the value of the fifth triple, at 15, so the path must hold at least 16
        // segments or List.get throws IndexOutOfBoundsException.
        return pathSegments.get(15);
    }
}
