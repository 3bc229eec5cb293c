/*
 * Single callback handing over the PackageBanner whose delete was clicked.
 */
package com.telvavio.app.listeners;

import com.telvavio.app.model.PackageBanner;

public interface OnBannerDelete {

	public void getOnClickDelete(PackageBanner adPackage);
}
