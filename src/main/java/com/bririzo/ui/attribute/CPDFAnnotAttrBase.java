package com.bririzo.ui.attribute;

/**
 * Base of an attribute set: its module name and the data fetcher it loads from and stores to.
 */
public abstract class CPDFAnnotAttrBase {
    protected final String moduleName;
    protected IAttributeDataFether attributeDataFetcher;

    public CPDFAnnotAttrBase(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setAttributeDataFetcher(IAttributeDataFether attributeDataFether) {
        this.attributeDataFetcher = attributeDataFether;
    }
}
