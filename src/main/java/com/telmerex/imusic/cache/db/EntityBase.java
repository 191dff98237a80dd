/*
 * Base for stored rows; id -1 marks an entity without a database row.
 */
package com.telmerex.imusic.cache.db;

public class EntityBase {
    /**
     * 该实体在数据库中对应的id field
     */
    public int id = -1;
}
