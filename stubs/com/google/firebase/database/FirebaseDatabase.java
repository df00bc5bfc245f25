// Stand-in for the Firebase Realtime Database SDK (com.google.firebase:firebase-database), written for
// this project from its callers; not the vendor's code.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * One in-memory database for the whole process. A node is a TreeMap of children in Firebase key
 * order, or a String, Boolean, Long or Double; a missing node is null and empty maps are never kept.
 * Nodes are never changed: a write builds new maps along its path, so snapshots keep the nodes they
 * were given and an untouched subtree keeps its identity.
 */
public class FirebaseDatabase {
	/** System property naming a JSON file that becomes the starting tree at first use. */
	static final String START_FILE_PROPERTY = "shukaansi.database";

	/** Maps beans by their public getters, setters and fields, with the property names Firebase derives. */
	static final ObjectMapper MAPPER = JsonMapper.builder()
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
			.disable(MapperFeature.USE_GETTERS_AS_SETTERS)
			.visibility(PropertyAccessor.SETTER, JsonAutoDetect.Visibility.PUBLIC_ONLY)
			.build();

	/** Keys that are 32-bit integers come first, numerically, then the others lexically. */
	static final Comparator<String> KEY_ORDER = (left, right) -> {
		Integer leftNumber = integerKey(left);
		Integer rightNumber = integerKey(right);
		if (leftNumber != null && rightNumber != null) {
			return leftNumber.compareTo(rightNumber);
		}
		return leftNumber != null ? -1 : rightNumber != null ? 1 : left.compareTo(right);
	};

	private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
	private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
	private static final List<Query.Registration> registrations = new ArrayList<>();
	private static final Random random = new Random();
	private static final int[] lastPushRandom = new int[12];
	private static long lastPushTime;
	private static Object root;
	private static boolean loaded;

	private FirebaseDatabase() {
	}

	public static FirebaseDatabase getInstance() {
		return INSTANCE;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference("");
	}

	public DatabaseReference getReference(String path) {
		return getReference().child(path);
	}

	/**
	 * For tests and the launcher: empties the tree and drops every listener. The starting file, if
	 * one is named, is read again at next use.
	 */
	public static synchronized void reset() {
		for (Query.Registration registration : registrations) {
			registration.active = false;
		}
		registrations.clear();
		root = null;
		loaded = false;
	}

	static synchronized Object read(String path) {
		return nodeAt(root(), path);
	}

	/**
	 * Replaces the nodes at the given paths below the reference ("" for itself), then posts the
	 * listeners' events and the completion.
	 */
	static void write(DatabaseReference ref, Map<String, ?> values, DatabaseReference.CompletionListener listener) {
		Map<String, Object> nodes = new LinkedHashMap<>();
		values.forEach((path, value) -> nodes.put(ref.child(path).path, toNode(value)));
		synchronized (FirebaseDatabase.class) {
			Object before = root();
			nodes.forEach((path, node) -> root = replace(root, keys(path), 0, node));
			for (Query.Registration registration : registrations) {
				registration.changed(before, root, false);
			}
		}
		if (listener != null) {
			post(() -> listener.onComplete(null, ref));
		}
	}

	static synchronized void attach(Query.Registration registration) {
		registrations.add(registration);
		registration.changed(null, root(), true);
	}

	/** Detaches the listener from the same query, or from every query at the path of a plain one. */
	static synchronized void detach(Query query, Object listener) {
		for (Iterator<Query.Registration> iterator = registrations.iterator(); iterator.hasNext(); ) {
			Query.Registration registration = iterator.next();
			if (registration.listener == listener && registration.query.path.equals(query.path)
					&& (query.isPlain() || registration.query.sameAs(query))) {
				registration.active = false;
				iterator.remove();
			}
		}
	}

	/** Runs the callback on the main looper (looked up each time: tests get a new one per test). */
	static void post(Runnable callback) {
		new Handler(Looper.getMainLooper()).post(callback);
	}

	/** A key of 8 characters of time and 12 random ones, raised by one within a millisecond. */
	static synchronized String pushKey() {
		long now = Math.max(System.currentTimeMillis(), lastPushTime);
		if (now == lastPushTime) {
			int index = lastPushRandom.length - 1;
			while (lastPushRandom[index] == PUSH_CHARS.length() - 1) {
				lastPushRandom[index--] = 0;
			}
			lastPushRandom[index]++;
		} else {
			for (int index = 0; index < lastPushRandom.length; index++) {
				lastPushRandom[index] = random.nextInt(PUSH_CHARS.length());
			}
		}
		lastPushTime = now;
		char[] key = new char[20];
		for (int index = 7; index >= 0; index--, now /= PUSH_CHARS.length()) {
			key[index] = PUSH_CHARS.charAt((int) (now % PUSH_CHARS.length()));
		}
		for (int index = 0; index < lastPushRandom.length; index++) {
			key[8 + index] = PUSH_CHARS.charAt(lastPushRandom[index]);
		}
		return new String(key);
	}

	static Object nodeAt(Object node, String path) {
		for (String key : keys(path)) {
			node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		}
		return node;
	}

	/** The node as the app reads it: HashMap, or ArrayList when the keys are array indexes. */
	@SuppressWarnings("unchecked")
	static Object plain(Object node) {
		if (!(node instanceof Map)) {
			return node;
		}
		Map<String, Object> children = (Map<String, Object>) node;
		// Firebase's array rule: every key a whole number from 0, and more than half of 0..highest used.
		int highest = -1;
		for (String key : children.keySet()) {
			Integer index = integerKey(key);
			highest = index == null || index < 0 ? Integer.MAX_VALUE : Math.max(highest, index);
		}
		if (highest < 2 * children.size()) {
			List<Object> list = new ArrayList<>(Collections.nCopies(highest + 1, null));
			children.forEach((key, child) -> list.set(Integer.parseInt(key), plain(child)));
			return list;
		}
		Map<String, Object> map = new HashMap<>();
		children.forEach((key, child) -> map.put(key, plain(child)));
		return map;
	}

	/** Turns a value given to setValue into a node; null means nothing. */
	static Object toNode(Object value) {
		if (value == null || value instanceof String) {
			return value;
		}
		if (value instanceof Boolean) {
			return Boolean.valueOf((Boolean) value);
		}
		if (value instanceof Number) {
			double number = ((Number) value).doubleValue();
			if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
					|| number == Math.rint(number) && Math.abs(number) < 1e15) {
				return ((Number) value).longValue();
			}
			return number;
		}
		if (value instanceof Map) {
			TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Object child = toNode(entry.getValue());
				// ".priority" is Firebase metadata (e.g. in an exported tree), not data.
				if (child != null && !".priority".equals(entry.getKey())) {
					children.put(String.valueOf(entry.getKey()), child);
				}
			}
			return children.isEmpty() ? null : children;
		}
		if (value instanceof Collection) {
			Map<String, Object> items = new HashMap<>();
			for (Object item : (Collection<?>) value) {
				items.put(String.valueOf(items.size()), item);
			}
			return toNode(items);
		}
		return toNode(MAPPER.convertValue(value, Object.class));
	}

	private static String[] keys(String path) {
		return path.isEmpty() ? new String[0] : path.split("/");
	}

	/** The key as an int when it is written as one ("7", "-3", not "07"), else null. */
	private static Integer integerKey(String key) {
		if (!key.matches("-?[0-9]{1,10}")) {
			return null;
		}
		long number = Long.parseLong(key);
		return number == (int) number && String.valueOf(number).equals(key) ? (int) number : null;
	}

	@SuppressWarnings("unchecked")
	private static Object replace(Object node, String[] keys, int index, Object value) {
		if (index == keys.length) {
			return value;
		}
		TreeMap<String, Object> children = node instanceof Map
				? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<>(KEY_ORDER);
		Object child = replace(children.get(keys[index]), keys, index + 1, value);
		if (child == null) {
			children.remove(keys[index]);
		} else {
			children.put(keys[index], child);
		}
		return children.isEmpty() ? null : children;
	}

	/** The tree, read from the starting file at first use when the system property names one. */
	private static Object root() {
		if (!loaded) {
			loaded = true;
			String file = System.getProperty(START_FILE_PROPERTY);
			if (file != null) {
				try {
					root = toNode(MAPPER.readValue(new File(file), Object.class));
				} catch (IOException e) {
					throw new IllegalStateException("Cannot read the starting database " + file, e);
				}
			}
		}
		return root;
	}
}
