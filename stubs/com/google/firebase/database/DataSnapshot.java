// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data at one key as it was when the event was raised. The node is never changed afterwards,
 * because writes build new nodes.
 */
public class DataSnapshot {
	private final String key;
	private final Object node;

	DataSnapshot(String key, Object node) {
		this.key = key;
		this.node = node;
	}

	public boolean exists() {
		return node != null;
	}

	/** The last part of the path, or null at the root. */
	public String getKey() {
		return key;
	}

	/** HashMap, ArrayList (children keyed 0..n-1), String, Boolean, Long, Double, or null. */
	public Object getValue() {
		return FirebaseDatabase.plain(node);
	}

	/** The value mapped onto a bean by its public getters, setters and fields; null when nothing is here. */
	public <T> T getValue(Class<T> type) {
		return node == null ? null : FirebaseDatabase.MAPPER.convertValue(getValue(), type);
	}

	/** The value converted to the type that the indicator's subclass names. */
	public <T> T getValue(GenericTypeIndicator<T> type) {
		ParameterizedType named = (ParameterizedType) type.getClass().getGenericSuperclass();
		return node == null ? null : FirebaseDatabase.MAPPER.convertValue(getValue(),
				FirebaseDatabase.MAPPER.constructType(named.getActualTypeArguments()[0]));
	}

	/** The children in key order, or in query order for the result of a query. */
	@SuppressWarnings("unchecked")
	public Iterable<DataSnapshot> getChildren() {
		List<DataSnapshot> children = new ArrayList<>();
		if (node instanceof Map) {
			for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
				children.add(new DataSnapshot(child.getKey(), child.getValue()));
			}
		}
		return children;
	}
}
