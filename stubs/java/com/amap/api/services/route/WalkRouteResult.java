/*
 * Stand-in for the AMap SDK class com.amap.api.services.route.WalkRouteResult (an AMap route server
 * answer, which cannot be had here). Only named by the app's listener, never searched for, so it
 * is empty.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
