/*
 * The YuanXin (QL dual system) part of a fence policy. The fence engine only checks whether a
 * policy carries the section; no field of it is read on this side.
 */
package com.zenraria.emmsdk.component.yuanxin.model;

public class YuanXinModel {
}
