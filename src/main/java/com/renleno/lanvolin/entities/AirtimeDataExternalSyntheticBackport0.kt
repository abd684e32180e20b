/*
 * Declares an empty internal class with no members or behavior.
 */
package com.renleno.lanvolin.entities

internal /* synthetic */ class `AirtimeDataExternalSyntheticBackport0` {
}
