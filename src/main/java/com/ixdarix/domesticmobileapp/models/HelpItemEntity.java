package com.ixdarix.domesticmobileapp.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite row for table HelpItems, keyed by id. questionId is indexed, so lookups by question need
 * no full scan, and the two sequence fields carry ordering values.
 */
@DatabaseTable(tableName = "HelpItems")
public class HelpItemEntity {

    @DatabaseField(id = true)
    public int id;
    @DatabaseField(index = true)
    public int questionId;
    @DatabaseField
    public int questionSequence;
    @DatabaseField
    public int sectionSequence;
    @DatabaseField
    public String question;
    @DatabaseField
    public String answer;
    @DatabaseField
    public boolean deleted;
}
