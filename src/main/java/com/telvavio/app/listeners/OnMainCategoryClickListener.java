/*
 * Two click callbacks, one for groups and one for children, each given an id and a name.
 */
package com.telvavio.app.listeners;

public interface OnMainCategoryClickListener {

    public void onGroupClick(String id, String name);

    public void onChildClik(String id, String name);
}
