/*
 * Groups NextCollectionEntity items by calendar day in a map that the caller supplies.
 * createCollectionList and addCollection add to it; getNextCollectionDay and getCollectionList
 * read from it. saveCollections records this instance in a static field and persists it through
 * SharedPrefStorage. The supplied map's iteration order decides which day getNextCollectionDay
 * finds first.
 */
package com.ixdarix.domesticmobileapp.models;

import android.content.Context;

import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class CollectionWrapper {
    private Map<LocalDate, List<NextCollectionEntity>> collections;
    /**
     * Written only by saveCollections.
     */
    private static CollectionWrapper collectionWrapper;

    public CollectionWrapper (Map<LocalDate, List<NextCollectionEntity>> collections){
        this.collections = collections;
    }

    public void createCollectionList(List<NextCollectionEntity> collections){
        // A null list adds nothing.
        if(collections != null) {
            for (NextCollectionEntity nce : collections) {
                this.addCollection(nce);
            }
        }
    }

    /**
     * Returns the first collection day from today onwards, or null if there is none.
     */
    public LocalDate getNextCollectionDay(){
        // Comparing against yesterday makes isAfter accept today itself.
        LocalDate yesterday = LocalDate.now().minusDays(1);

        // loop over all the collections to find the first day after yesterday
        for(Map.Entry<LocalDate, List<NextCollectionEntity>> entry : this.getCollectionMap().entrySet()){
            // Returns the first key, in the map's iteration order, that falls today or later.
            if(entry.getKey().isAfter(yesterday))
                return entry.getKey();
        }

        return null;
    }

    public boolean saveCollections (Context context){
        collectionWrapper = this;
        return SharedPrefStorage.saveObject(context, SharedPrefStorage.COLLECTION_MAP_KEY, this);
    }
    public List<NextCollectionEntity> getCollectionList(LocalDate day){
        if (day != null){
            // Returns null for a day with no entries.
            return getCollectionMap().get(day);
        }
        return null;
    }

    public void addCollection(NextCollectionEntity entity){
        // fromDateFields drops the time of day, so collections at 08:00 and 17:00 on the same day
        // share one list.
        LocalDate date = LocalDate.fromDateFields(entity.nextCollectionDate);
        List<NextCollectionEntity> collectionList = collections.get(date);
        if(collectionList == null){
            collectionList = new ArrayList<NextCollectionEntity>();
        }
        collectionList.add(entity);
        // The put stores a newly created list; for an existing list it re-puts the same reference.
        collections.put(date, collectionList);
    }

    public Map<LocalDate, List<NextCollectionEntity>> getCollectionMap() {
        return collections;
    }

    public void setCollections(Map<LocalDate, List<NextCollectionEntity>> collections) {
        this.collections = collections;
    }
}
