/*
 * Holds the fixed catalogue of payment providers and answers lookups over it: by id, by country,
 * and the set of countries with regional entries. The list is built once, when the object is first
 * used, and shared by every caller. Callers see it in its written order: globals first, then
 * regional groups, then the two free-form URL slots. forCountry and countries both read the same
 * regions lists, so adding a region to an entry makes it appear in both.
 */
package com.cyterex.app

import com.cyterex.app.ProviderKind.CODE
import com.cyterex.app.ProviderKind.HANDLE
import com.cyterex.app.ProviderKind.URL

/**
 * isGlobal means an empty regions list, so the two custom slots and every entry without regions
 * are returned for any country. Every CODE entry here carries regions, so none of them ever
 * appears as a global.
 */
object PaymentProviders {

    /**
     * No entry lists this code, so countries() never returns it, and forCountry with it returns
     * only the globals.
     */
    const val GLOBAL = "ZZ"

    /**
     * All known providers: the ones available everywhere first, then the regional ones grouped
     * by area, then the user-defined custom links.
     */
    val all: List<PaymentProvider> = listOf(
        // Global / accepts customers from most countries
        PaymentProvider("kofi", "Ko-fi", HANDLE, urlTemplate = "https://ko-fi.com/{v}"),
        PaymentProvider("bmac", "Buy Me a Coffee", HANDLE, urlTemplate = "https://buymeacoffee.com/{v}"),
        PaymentProvider("paypal", "PayPal.Me", HANDLE, urlTemplate = "https://paypal.me/{v}"),
        PaymentProvider("stripe", "Stripe", URL, example = "https://buy.stripe.com/…"),
        PaymentProvider("patreon", "Patreon", HANDLE, urlTemplate = "https://www.patreon.com/{v}"),
        PaymentProvider("streamelements", "StreamElements", HANDLE, urlTemplate = "https://streamelements.com/{v}/tip"),
        PaymentProvider("streamlabs", "Streamlabs", HANDLE, urlTemplate = "https://streamlabs.com/{v}/tip"),
        PaymentProvider("liberapay", "Liberapay", HANDLE, urlTemplate = "https://liberapay.com/{v}/donate"),
        PaymentProvider("githubsponsors", "GitHub Sponsors", HANDLE, urlTemplate = "https://github.com/sponsors/{v}"),
        PaymentProvider("throne", "Throne", HANDLE, urlTemplate = "https://throne.com/{v}"),
        PaymentProvider("revolut", "Revolut", HANDLE, urlTemplate = "https://revolut.me/{v}"),

        // Europe
        PaymentProvider("vipps", "Vipps", CODE, regions = listOf("NO"), example = "Vipps 12345 / 999 88 777"),
        PaymentProvider("swish", "Swish", CODE, regions = listOf("SE"), example = "123 456 78 90"),
        PaymentProvider("mobilepay", "MobilePay", CODE, regions = listOf("DK", "FI"), example = "12345678"),
        PaymentProvider("monzo", "Monzo.me", HANDLE, regions = listOf("GB"), urlTemplate = "https://monzo.me/{v}"),
        PaymentProvider("tipeee", "Tipeee", HANDLE, regions = listOf("FR", "BE"), urlTemplate = "https://www.tipeee.com/{v}"),
        PaymentProvider("tikkie", "Tikkie", URL, regions = listOf("NL"), example = "https://tikkie.me/pay/…"),
        PaymentProvider("bizum", "Bizum", CODE, regions = listOf("ES"), example = "+34 600 000 000"),
        PaymentProvider("mbway", "MB WAY", CODE, regions = listOf("PT"), example = "+351 900 000 000"),
        PaymentProvider("twint", "TWINT", CODE, regions = listOf("CH"), example = "+41 79 000 00 00"),
        PaymentProvider("tipply", "Tipply", HANDLE, regions = listOf("PL"), urlTemplate = "https://tipply.pl/u/{v}"),

        // Eastern Europe / post-Soviet space
        PaymentProvider("monobank", "Monobank", HANDLE, regions = listOf("UA"), urlTemplate = "https://send.monobank.ua/jar/{v}"),
        PaymentProvider("donationalerts", "DonationAlerts", HANDLE, regions = listOf("UA", "KZ", "AM", "GE"), urlTemplate = "https://www.donationalerts.com/r/{v}"),

        // Americas
        PaymentProvider("cashapp", "Cash App", HANDLE, regions = listOf("US", "GB"), urlTemplate = "https://cash.app/\${v}", example = "yourtag"),
        PaymentProvider("venmo", "Venmo", HANDLE, regions = listOf("US"), urlTemplate = "https://venmo.com/u/{v}"),
        PaymentProvider("interac", "Interac e-Transfer", CODE, regions = listOf("CA"), example = "you@example.com"),
        PaymentProvider("pix", "PIX", CODE, regions = listOf("BR"), example = "CPF / e-mail / phone / random key"),
        PaymentProvider("mercadopago", "Mercado Pago", URL, regions = listOf("AR", "BR", "CL", "CO", "MX", "PE", "UY"), example = "https://link.mercadopago.com/…"),

        // Asia & Oceania
        PaymentProvider("upi", "UPI", CODE, regions = listOf("IN"), example = "yourname@okhdfcbank"),
        PaymentProvider("payid", "PayID", CODE, regions = listOf("AU", "NZ"), example = "you@example.com"),
        PaymentProvider("ofuse", "OFUSE", HANDLE, regions = listOf("JP"), urlTemplate = "https://ofuse.me/{v}"),
        PaymentProvider("toonation", "Toonation", HANDLE, regions = listOf("KR"), urlTemplate = "https://toon.at/donate/{v}"),
        PaymentProvider("saweria", "Saweria", HANDLE, regions = listOf("ID"), urlTemplate = "https://saweria.co/{v}"),
        PaymentProvider("trakteer", "Trakteer", HANDLE, regions = listOf("ID"), urlTemplate = "https://trakteer.id/{v}"),

        // Free-form links the user defines.
        PaymentProvider("custom1", "Custom link", URL, example = "https://"),
        PaymentProvider("custom2", "Custom link 2", URL, example = "https://"),
    )

    /**
     * A linear scan that returns the first exact, case-sensitive match, or null for an unknown id.
     */
    fun byId(id: String): PaymentProvider? = all.firstOrNull { it.id == id }

    /** Every country that has at least one regional provider, sorted. */
    fun countries(): List<String> = all.flatMap { it.regions }.distinct().sorted()

    /** Providers for a country, with the globals appended so there's always something to pick. */
    fun forCountry(country: String): List<PaymentProvider> {
        // Regions are stored in upper case, and uppercase() does not depend on locale, so "se"
        // matches "SE". Input is not trimmed, so " se" matches no regional entry.
        val code = country.uppercase()
        // The two filters never overlap, because an entry with regions is never global, so no
        // provider appears twice. For "ID", the two entries for that region come first in
        // catalogue order, followed by every global ending with the custom slots.
        return all.filter { code in it.regions } + all.filter { it.isGlobal }
    }
}
