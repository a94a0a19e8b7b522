/*
 * Fetches rating and version data for a package and platform from a REST service at baseUrl. Each
 * fetch builds a full URL for a performance metric and opens a client from HttpClientFactory with
 * that metric. It then sends a request for the endpoint path, parses the body into a response DTO
 * and maps its data into a domain object. The client is closed by use whether the block returns or
 * throws. If createMetric fails inside its try, it logs and returns null, so the client can still
 * be created without a metric.
 */
package app.rating.api

import F4.F_2
import F4.v_2
import android.util.Log
import app.api.ApiContext
import app.callback.MetricCallback
import app.config.ClientConfig
import app.metrics.MetricTask
import app.rating.dto.RatingResponseDto
import app.rating.dto.VersionResponseDto
import app.response.ValueSupplier
import app.update.Platform
import app.update.Rating
import app.update.VersionInfo
import app.webview.FontTypefaceLoader
import app.webview.HttpClientFactory
import com.google.android.gms.internal.measurement.F1_2
import kotlin.reflect.typeOf

class RatingApiClient(private val baseUrl: String) {

    suspend fun fetchRating(apiContext: ApiContext, packageName: String, platform: Platform): Rating {
        // Platform is inserted through its toString, so package com.x on a platform printing as
        // ANDROID gives api/rating/com.x/ANDROID.
        val endpoint = "api/rating/$packageName/$platform"
        val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        // Drop a leading slash so the endpoint joins cleanly onto the base URL
        val path = if (endpoint.startsWith("/") && endpoint.length > 1) endpoint.substring(1) else endpoint
        // The metric gets the joined URL, but the factory receives the unmodified baseUrl.
        return HttpClientFactory.create(baseUrl, createMetric(apiContext, base + path)).use { client ->
            val request = B4.d_2()
            F_2.b(request.a, endpoint)
            request.b = v_2.b
            val response = C4.h_2(request, client).b()
            val body = response.c().b(
                P4.a(
                    RatingResponseDto::class,
                    try {
                        // Any Throwable from typeOf is swallowed and null passed in its place, so
                        // parsing still gets the class reference.
                        typeOf<RatingResponseDto>()
                    } catch (e: Throwable) {
                        null
                    }
                )
            )
            // The cast throws if the parsed body is not a RatingResponseDto; the fields of data go
            // into Rating in constructor order.
            val dto = (body as RatingResponseDto).data
            Rating(dto.text, dto.platform, dto.primaryValue, dto.secondaryValue, F1_2.u(dto.details))
        }
    }

    suspend fun fetchVersion(apiContext: ApiContext, packageName: String, platform: Platform, versionCode: Long): VersionInfo {
        // versionCode is printed as a whole number, so 1024 yields api/version/com.x/ANDROID/1024.
        val endpoint = "api/version/$packageName/$platform/$versionCode"
        val base = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        // Drop a leading slash so the endpoint joins cleanly onto the base URL
        val path = if (endpoint.startsWith("/") && endpoint.length > 1) endpoint.substring(1) else endpoint
        return HttpClientFactory.create(baseUrl, createMetric(apiContext, base + path)).use { client ->
            val request = B4.d_2()
            F_2.b(request.a, endpoint)
            request.b = v_2.b
            val response = C4.h_2(request, client).b()
            val body = response.c().b(
                P4.a(
                    VersionResponseDto::class,
                    try {
                        typeOf<VersionResponseDto>()
                    } catch (e: Throwable) {
                        null
                    }
                )
            )
            F1_2.v((body as VersionResponseDto).data)
        }
    }

    companion object {
        fun createMetric(apiContext: ApiContext, url: String): MetricTask? {
            // This cast is outside the try, so a config that is not a ClientConfig throws to the
            // caller instead of giving null.
            val clientConfig = apiContext.config as ClientConfig
            var metric: MetricTask? = null
            // Inside the try, a failed valueSupplier cast or a failed MetricTask constructor is
            // logged under the PerformanceMetric tag, and metric stays null.
            try {
                val methodName = FontTypefaceLoader::class.java.enclosingMethod?.name
                Log.d("PerformanceMetric", "$methodName url: $url, httpMethod: get")
                metric = MetricTask(clientConfig.valueSupplier as ValueSupplier, url, MetricCallback(5, clientConfig))
            } catch (e: Throwable) {
                Log.d("PerformanceMetric", "createMetric error: $e")
            }
            return metric
        }
    }
}
