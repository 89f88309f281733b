package com.talberen.app.contactscreen.model;

import com.talberen.app.globel.WMasterModel;

/**
 * A device contact: one name and number, with its icon colour.
 */
public class ContactModel extends WMasterModel {

    public boolean isFriend;
}
