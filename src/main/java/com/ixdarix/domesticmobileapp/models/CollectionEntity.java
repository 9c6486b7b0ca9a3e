package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite row for table Collections, keyed by id, with a bin type and collection date.
 */
@DatabaseTable(tableName = "Collections")
public class CollectionEntity implements Comparable<CollectionEntity> {
    @DatabaseField(id = true)
    public int id;

    @DatabaseField(dataType = DataType.DATE)
    public Date collectionDate;

    @DatabaseField
    public String binType;

    @Override
    public int compareTo(CollectionEntity collectionEntity) {
        // Orders by ascending collectionDate, so sorting puts the earliest first; a null date
        // throws.
        return this.collectionDate.compareTo(collectionEntity.collectionDate);
    }
}
