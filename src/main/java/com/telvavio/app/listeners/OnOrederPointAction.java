/*
 * Edit and delete callbacks, each handed the whole OrderPointsBean it concerns.
 */
package com.telvavio.app.listeners;

import com.telvavio.app.model.OrderPointsBean;

public interface OnOrederPointAction {

	public void getOnClickEdit(OrderPointsBean orderPointsBean);

	public void getOnClickDelete(OrderPointsBean orderPointsBean);
}
