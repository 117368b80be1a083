/*
 * Generic contract for reading and writing one entity type in one table, keyed by a long row id.
 */
package com.brironex.beyourguide.ribeirasacra.data;

import java.util.List;

/**
 * Basic operations every table DAO offers for its entity type.
 */
public interface Dao<T> {

	/**
	 * Inserts the entity and returns the new row id.
	 */
	long save(T entity);

	void update(T entity);

	void delete(T entity);

	/**
	 * The entity with this id, or null when there is none.
	 */
	T get(long id);

	List<T> getAll();

}
