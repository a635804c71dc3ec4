/*
 * Holds one key and value pair; only the constructor assigns them and there are no setters, so an
 * entry never changes after it is created.
 */
package com.galvedex.forum.vo;

import java.io.Serializable;

/**
 * A key with its value, kept in a list so that the server's order stays.
 */
public class MyEntry<K, V> implements Serializable {
	private static final long serialVersionUID = 1L;

	private K key;
	private V value;

	public MyEntry(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
