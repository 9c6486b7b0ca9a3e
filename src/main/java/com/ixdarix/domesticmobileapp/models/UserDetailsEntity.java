/*
 * ORMLite maps this class to the UserDetails table, where each integer detailId keys one string
 * detailValue.
 */
package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserDetails")
public class UserDetailsEntity {

    @DatabaseField(id = true)
    public int detailId;

    @DatabaseField
    public String detailValue;
}
