/*
 * Declares the order module's entry points: opening the product order screen in two ways, opening
 * order history, and building the order-screen Intent with or without a class type.
 */
package com.mivatec.order.api;

import android.content.Context;
import android.content.Intent;

public interface IOrderModuleMgr {

	int showOrderPkgActivity(Context context, String productId, int sourceType);

	int showOrderPkgActivity(Context context, String productId, String classType, int sourceType);

	int showOrderHistoryActivity(Context context);

	Intent getOrderPkgAtyIntent(Context context, String productId);

	Intent getOrderPkgAtyIntent(Context context, String productId, String classType);
}
