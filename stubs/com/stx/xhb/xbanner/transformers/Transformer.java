// Stand-in for the XBanner library's page transformer choices (com.stx.xhb.xbanner, not served on Maven Central).
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Scale
}
