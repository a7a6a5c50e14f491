/*
 * Carries no data; the event's type alone is the signal.
 */
package com.dradelin.pupin.event;

public class AlipayRealNameResult {
}
