/*
 * Defines the operations for creating, finding by id or by name, listing, updating and clearing
 * mobile contacts. MobileContactManager implements it.
 */
package com.eldevan.ehome.datebase;

import java.util.List;

public interface MobileContactManagerInterface {
public long createMobileContact(MobileContactItem contact);
public MobileContactItem findMobileContact(long id);
public MobileContactItem findMobileContact(String name);
public List<MobileContactItem> GetMobileContact();
public boolean UpdateMobileContact(MobileContactItem contact);
public boolean ClearData();
}
