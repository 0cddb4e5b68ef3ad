/*
 * Storage contract for SortableItem records: list all, save, remove and close.
 */
package app.emm;

import java.util.List;

public interface FenceDao {

    List<SortableItem> findAll();

    boolean save(SortableItem item);

    boolean remove(SortableItem item);

    void close();

}
