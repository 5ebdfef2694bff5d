/*
 * Immutable value holding the ad unit id, ad format and mediation network name that ReportApi
 * sends as a request body. It follows data-class conventions: equality and hashing use all three
 * fields, and it has positional component accessors, a copy method and a masked copy that keeps
 * chosen fields.
 */
package co.fentenex.plankton.ads.report;

import kotlin.jvm.internal.Intrinsics;

public final class AdReportItem {
    private final String adUnitId;
    private final String adFormat;
    private final String mediationName;

    /**
     * All three arguments must be non-null, because checkNotNullParameter throws otherwise; equals
     * and hashCode therefore never see null fields.
     */
    public AdReportItem(String unitId, String format, String mediationNetwork) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(mediationNetwork, "mediationNetwork");
        this.adUnitId = unitId;
        this.adFormat = format;
        this.mediationName = mediationNetwork;
    }

    // Each set bit in mask takes that field from the given item instead of the argument.
    public static AdReportItem copy$default(AdReportItem item, String adUnitId, String adFormat, String mediationName, int mask, Object marker) {
        if ((mask & 1) != 0) {
            adUnitId = item.adUnitId;
        }
        if ((mask & 2) != 0) {
            adFormat = item.adFormat;
        }
        if ((mask & 4) != 0) {
            mediationName = item.mediationName;
        }
        return item.copy(adUnitId, adFormat, mediationName);
    }

    public final String getAdUnitId() {
        return this.adUnitId;
    }

    public final String getAdFormat() {
        return this.adFormat;
    }

    public final String getMediationName() {
        return this.mediationName;
    }

    /**
     * Runs the same null checks as the constructor and returns a new instance, leaving the
     * receiver unchanged.
     */
    public final AdReportItem copy(String unitId, String format, String mediationNetwork) {
        Intrinsics.checkNotNullParameter(unitId, "unitId");
        Intrinsics.checkNotNullParameter(format, "format");
        Intrinsics.checkNotNullParameter(mediationNetwork, "mediationNetwork");
        return new AdReportItem(unitId, format, mediationNetwork);
    }

    /**
     * component1 to component3 return the fields in constructor order: unit id, format and
     * mediation name.
     */
    public final String component1() {
        return this.adUnitId;
    }

    public final String component2() {
        return this.adFormat;
    }

    public final String component3() {
        return this.mediationName;
    }

    @Override
    public boolean equals(Object obj) {
        // The same reference returns true at once; objects of any other type return false.
        if (this != obj) {
            if (obj instanceof AdReportItem) {
                AdReportItem other = (AdReportItem) obj;
                if (Intrinsics.areEqual(this.adUnitId, other.adUnitId) && Intrinsics.areEqual(this.adFormat, other.adFormat) && Intrinsics.areEqual(this.mediationName, other.mediationName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: fields hashing to a, b and c give (a*31 + b)*31 + c, with int overflow
        // wrapping. This is consistent with equals, because both use all three fields.
        int hashCode = ((this.adUnitId.hashCode() * 31) + this.adFormat.hashCode()) * 31;
        return hashCode + this.mediationName.hashCode();
    }

    public String toString() {
        // The labels use the constructor parameter names, not the field names.
        return "AdReportItem(unitId=" + this.adUnitId + ", format=" + this.adFormat + ", mediationNetwork=" + this.mediationName + ")";
    }
}
