/*
 * Converts a product-flow request into a proto-style object. The offer id and provider strings
 * pass through the shared trimmer, the status enum becomes a numeric code, and price and attribute
 * conversion are handed to the two injected converters. Each step yields a TrimmingResult, and the
 * byte-truncation info of all of them is combined into the returned result's metadata alongside
 * the built object. An absent price or attribute map leaves its field unset and contributes null
 * to that total.
 */
package io.appmetrica.analytics.productflow.impl;

import io.appmetrica.analytics.coreutils.internal.StringUtils;
import io.appmetrica.analytics.coreutils.internal.limitation.BytesTruncatedInfo;
import io.appmetrica.analytics.coreutils.internal.limitation.BytesTruncatedProvider;
import io.appmetrica.analytics.coreutils.internal.limitation.TrimmingResult;
import io.appmetrica.analytics.coreutils.internal.limitation.hierarchical.HierarchicalStringTrimmer;
import io.appmetrica.analytics.productflow.OfferPrice;
import io.appmetrica.analytics.productflow.ProductFlowStatus;

import java.util.Map;

public final class c {

    public final k a;
    public final p b_3;
    public final HierarchicalStringTrimmer c;

    public c(
            k priceConverter,
            p attributeConverter,
            HierarchicalStringTrimmer stringTrimmer
    ) {
        this.a = priceConverter;
        this.b_3 = attributeConverter;
        this.c = stringTrimmer;
    }

    public final TrimmingResult a(a request) {
        TrimmingResult offerIdResult;
        TrimmingResult providerResult;
        TrimmingResult priceResult = null;
        TrimmingResult attributesResult = null;
        y proto = new y();
        proto.c = 4;

        // The trimmed string, not the raw one, is what gets encoded, so the proto bytes reflect
        // any truncation the trimmer applied.
        offerIdResult = this.c.trim(request.b);
        proto.b = StringUtils.getUTF8Bytes((String) offerIdResult.value);

        providerResult = this.c.trim(request.c);
        proto.a = StringUtils.getUTF8Bytes((String) providerResult.value);

        proto.f = new v();
        ProductFlowStatus status = request.a;
        // Codes follow the order of the cases, SUCCESS 1 through FAIL 6; any other constant
        // throws, and a null status throws NullPointerException from the switch itself.
        switch (status) {
            case SUCCESS:
                proto.f.a = 1;
                break;
            case DECLINED:
                proto.f.a = 2;
                break;
            case PENDING:
                proto.f.a = 3;
                break;
            case CANCELLED:
                proto.f.a = 4;
                break;
            case EXPIRED:
                proto.f.a = 5;
                break;
            case FAIL:
                proto.f.a = 6;
                break;
            default:
                throw new com.microsoft.clarity.G9.r(0);
        }

        OfferPrice price = request.d;
        // When price is null, priceResult stays null and proto.g is never assigned.
        if (price != null) {
            priceResult = this.a.a(price);
            proto.g = (r) priceResult.value;
        }

        Map attributes = request.e;
        if (attributes != null) {
            attributesResult = this.b_3.a(attributes);
            proto.h = (t) attributesResult.value;
        }

        // Up to four results are combined; the price and attribute slots are passed as null when
        // those inputs were missing.
        BytesTruncatedProvider meta = BytesTruncatedInfo.total(offerIdResult, providerResult, priceResult, attributesResult);
        return new TrimmingResult<>(proto, meta);
    }

}
