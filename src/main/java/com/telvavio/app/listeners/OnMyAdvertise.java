/*
 * Callbacks for detail and add-banner clicks, each receiving the whole AdPackageBean.
 */
package com.telvavio.app.listeners;

import com.telvavio.app.model.AdPackageBean;

public interface OnMyAdvertise {
    void getOnClickDetail(AdPackageBean packageBean);

    void getOnClickAddBanner(AdPackageBean packageBean);
}
