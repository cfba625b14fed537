/*
 * Empty interface with no methods or constants, so implementing it adds no behaviour.
 */
package com.huawei.appmarket.component.buoycircle.api;

public abstract interface AppInfoTag {
}
