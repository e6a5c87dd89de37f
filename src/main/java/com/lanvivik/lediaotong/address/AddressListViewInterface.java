/*
 * Contract by which the list presenter delivers a page of addresses, or null, to its screen.
 */
package com.lanvivik.lediaotong.address;

import api.model.Address;

import java.util.List;

public interface AddressListViewInterface {
    void addressListCallback(List<Address> list);
}
