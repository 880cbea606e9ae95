/*
 * Supplies an AnalyticsDataSource with no registry lookups: every invoke returns a newly
 * constructed AndroidAnalyticsDataSource.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.AnalyticsDataSource
import com.unity3d.ads.core.data.datasource.AndroidAnalyticsDataSource
import kotlin.jvm.functions.Function0

internal object AnalyticsDataSourceProvider :
    Function0<AnalyticsDataSource> {
    override fun invoke(): AnalyticsDataSource {
        return AndroidAnalyticsDataSource()
    }
}
