// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A path with an optional order, range and limit. Each method returns a new query. Ordering by child
 * follows Firebase: missing values, false, true, numbers, strings, then objects, ties by key.
 */
public class Query {
	private static final String BY_KEY = "$key";

	final String path;
	/** null: key order of a plain reference; BY_KEY after orderByKey; else the child to order by. */
	private String orderBy;
	private Object start;
	private Object end;
	/** limitToLast's count, 0 for none. */
	private int limit;

	Query(String path) {
		this.path = path;
	}

	public Query orderByChild(String child) {
		return copy(child, start, end, limit);
	}

	public Query orderByKey() {
		return copy(BY_KEY, start, end, limit);
	}

	public Query equalTo(String value) {
		return copy(orderBy, value, value, limit);
	}

	/** Compares numerically with stored whole and decimal numbers alike. */
	public Query equalTo(double value) {
		return copy(orderBy, value, value, limit);
	}

	public Query startAt(String value) {
		return copy(orderBy, value, end, limit);
	}

	public Query endAt(String value) {
		return copy(orderBy, start, value, limit);
	}

	/** The last count children in query order (after startAt/endAt/equalTo). */
	public Query limitToLast(int count) {
		return copy(orderBy, start, end, count);
	}

	/** Answers exactly once, with the current data (exists() is false when there is none). */
	public void addListenerForSingleValueEvent(ValueEventListener listener) {
		DataSnapshot snapshot = new DataSnapshot(key(), view(FirebaseDatabase.read(path)));
		FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
	}

	public ValueEventListener addValueEventListener(ValueEventListener listener) {
		FirebaseDatabase.attach(new Registration(this, listener));
		return listener;
	}

	public ChildEventListener addChildEventListener(ChildEventListener listener) {
		FirebaseDatabase.attach(new Registration(this, listener));
		return listener;
	}

	/** On a plain reference this detaches the listener from every query at this path. */
	public void removeEventListener(ValueEventListener listener) {
		FirebaseDatabase.detach(this, listener);
	}

	public void removeEventListener(ChildEventListener listener) {
		FirebaseDatabase.detach(this, listener);
	}

	String key() {
		return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
	}

	boolean isPlain() {
		return orderBy == null && start == null && end == null && limit == 0;
	}

	boolean sameAs(Query other) {
		return path.equals(other.path) && Objects.equals(orderBy, other.orderBy) && Objects.equals(start, other.start)
				&& Objects.equals(end, other.end) && limit == other.limit;
	}

	private Query copy(String orderBy, Object start, Object end, int limit) {
		Query query = new Query(path);
		query.orderBy = orderBy;
		query.start = start;
		query.end = end;
		query.limit = limit;
		return query;
	}

	/**
	 * What this query sees of the node at its path: the node itself for a plain reference, else the
	 * matching children in query order (null when none match).
	 */
	@SuppressWarnings("unchecked")
	Object view(Object node) {
		if (!(node instanceof Map) || isPlain()) {
			return node;
		}
		// The node's children are in key order and the sort is stable, so ties stay in key order.
		List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
		children.sort((left, right) -> compare(sortValue(left), sortValue(right)));
		children.removeIf(child -> start != null && compare(sortValue(child), start) < 0
				|| end != null && compare(sortValue(child), end) > 0);
		if (limit > 0 && children.size() > limit) {
			children = children.subList(children.size() - limit, children.size());
		}
		Map<String, Object> result = new LinkedHashMap<>();
		for (Map.Entry<String, Object> child : children) {
			result.put(child.getKey(), child.getValue());
		}
		return result.isEmpty() ? null : result;
	}

	private Object sortValue(Map.Entry<String, Object> child) {
		if (orderBy == null || orderBy.equals(BY_KEY)) {
			return child.getKey();
		}
		return child.getValue() instanceof Map ? ((Map<?, ?>) child.getValue()).get(orderBy) : null;
	}

	private int compare(Object left, Object right) {
		if (orderBy == null || orderBy.equals(BY_KEY)) {
			return FirebaseDatabase.KEY_ORDER.compare((String) left, (String) right);
		}
		int rank = rank(left) - rank(right);
		if (rank != 0) {
			return rank;
		}
		if (left instanceof Number) {
			return Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
		}
		return left instanceof String ? ((String) left).compareTo((String) right) : 0;
	}

	private static int rank(Object value) {
		if (value == null || value instanceof Boolean) {
			return value == null ? 0 : (Boolean) value ? 2 : 1;
		}
		return value instanceof Number ? 3 : value instanceof String ? 4 : 5;
	}

	/** A value or child listener attached to a query; it is told of each new version of the tree. */
	static final class Registration {
		final Query query;
		final Object listener;
		volatile boolean active = true;

		Registration(Query query, Object listener) {
			this.query = query;
			this.listener = listener;
		}

		/** Posts the events between two versions of the tree; first is the attaching call. */
		@SuppressWarnings("unchecked")
		void changed(Object rootBefore, Object rootAfter, boolean first) {
			Object nodeBefore = FirebaseDatabase.nodeAt(rootBefore, query.path);
			Object nodeAfter = FirebaseDatabase.nodeAt(rootAfter, query.path);
			if (nodeBefore == nodeAfter && !first) {
				return;
			}
			Object before = query.view(nodeBefore);
			Object after = query.view(nodeAfter);
			if (listener instanceof ValueEventListener) {
				DataSnapshot snapshot = new DataSnapshot(query.key(), after);
				if (first || !Objects.equals(before, after)) {
					post(() -> ((ValueEventListener) listener).onDataChange(snapshot));
				}
				return;
			}
			ChildEventListener children = (ChildEventListener) listener;
			Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : Collections.emptyMap();
			Map<String, Object> now = after instanceof Map ? (Map<String, Object>) after : Collections.emptyMap();
			for (Map.Entry<String, Object> child : old.entrySet()) {
				if (!now.containsKey(child.getKey())) {
					DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
					post(() -> children.onChildRemoved(snapshot));
				}
			}
			List<Runnable> changes = new ArrayList<>();
			String previous = null;
			for (Map.Entry<String, Object> child : now.entrySet()) {
				DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
				String previousKey = previous;
				Object was = old.get(child.getKey());
				if (was == null) {
					post(() -> children.onChildAdded(snapshot, previousKey));
				} else if (!was.equals(child.getValue())) {
					changes.add(() -> children.onChildChanged(snapshot, previousKey));
				}
				previous = child.getKey();
			}
			changes.forEach(this::post);
		}

		/** Delivers on the main thread unless the listener was removed meanwhile. */
		private void post(Runnable event) {
			FirebaseDatabase.post(() -> {
				if (active) {
					event.run();
				}
			});
		}
	}
}
