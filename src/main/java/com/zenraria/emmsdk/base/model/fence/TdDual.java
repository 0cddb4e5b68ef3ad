/*
 * The dual-system (TD dual container) part of a fence policy. The fence engine only keeps the
 * section with the applied policy; no field of it is read on this side.
 */
package com.zenraria.emmsdk.base.model.fence;

public class TdDual {
}
