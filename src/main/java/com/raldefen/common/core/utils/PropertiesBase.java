/*
 * Holds a map of loosely typed settings keyed by string and reads them back as strings, booleans,
 * clamped integers or enum constants. Required or invalid values cause a ValEx. The default map
 * ignores key case, and setProperties copies its input into such a map, while the map-taking
 * constructor uses the caller's map as it is. T names the subclass so the setters can return it
 * for chaining, and reads convert values through TypeUtils.
 */
package com.raldefen.common.core.utils;

import com.raldefen.common.core.exception.ValEx;
import com.raldefen.common.core.json.JsonSerializable;
import com.raldefen.common.core.type.TypeUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.EnumUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PropertiesBase<T> implements JsonSerializable {
	protected Map<String, Object> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

	public Map<String, Object> getProperties() {
		return this.properties;
	}

	/**
	 * Keeps the given map itself, so that map's key-case rules, and any later changes the caller
	 * makes to it, apply here.
	 */
	public PropertiesBase(Map<String, Object> properties) {
		this.properties = properties;
	}

	public PropertiesBase() {
	}

	/**
	 * Replaces the current map with a new case-insensitive one, so during putAll a key that
	 * differs from an earlier one only in case overwrites it.
	 */
	public T setProperties(Map<String, Object> properties) {
		this.properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		this.properties.putAll(Dtils.firstNotNull(properties, new HashMap<>()));
		return (T) this;
	}

	public Object get(String key) {
		return this.properties.get(key);
	}

	public String getRString(String key) {
		String value = getString(key, null);

		if (value == null || value.trim().isEmpty()) {
			throw new ValEx("Property [" + key + "] is required");
		}

		return value;
	}

	@Nullable
	public String getString(String key) {
		String value = getRawValue(key);
		if (value == null) {
			return value;
		}

		return value.trim();
	}

	private String getRawValue(String key) {
		Object value = properties.get(key);
		if (value == null) {
			return null;
		}

		return TypeUtils.toString(value);
	}

	/**
	 * Unlike getString(key), this applies no trim of its own.
	 */
	public String getString(String key, String defaultValue) {
		return Dtils.firstNotBlank(getRawValue(key), defaultValue);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	/**
	 * Only a missing key yields the default; a key that is present, even with a null value, is
	 * passed to TypeUtils.toBoolean.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		if (!properties.containsKey(key)) {
			return defaultValue;
		}

		return TypeUtils.toBoolean(getRawValue(key));
	}

	/**
	 * Clamps the value into [min, max] for whichever bounds are given. Example: with min 1 and max
	 * 10, a stored "25" returns 10 and "0" returns 1. A missing key returns defaultValue without
	 * clamping.
	 */
	public Integer getInt(String key, Integer defaultValue, Integer min, Integer max) {
		if (!properties.containsKey(key)) {
			return defaultValue;
		}

		int intValue = TypeUtils.toInteger(getRawValue(key));

		if (min != null && intValue < min) {
			return min;
		}

		if (max != null && intValue > max) {
			return max;
		}

		return intValue;
	}

	/**
	 * Adds only keys that are absent here, judged by this map's comparator, so existing values win
	 * over defaults.
	 */
	public T applyDefaults(Map<String, Object> properties) {
		properties.forEach((key, value) -> {
			if (!this.properties.containsKey(key)) {
				this.properties.put(key, value);
			}
		});

		return (T) this;
	}

	public T setString(String key, String value) {
		this.properties.put(key, value);
		return (T) this;
	}

	public T setInt(String key, int value) {
		this.properties.put(key, value);
		return (T) this;
	}

	public T setBoolean(String key, boolean value) {
		this.properties.put(key, value);
		return (T) this;
	}

	/**
	 * The stored text must equal a constant name exactly, including case; otherwise the ValEx
	 * lists the valid names.
	 */
	public <E extends Enum<E>> E getEnum(String key, Class<E> cls) {
		String val = getString(key, null);

		if (Dtils.isBlank(val)) {
			throw new ValEx("Property [" + key + "] cannot be blank");
		}

		if (!EnumUtils.isValidEnum(cls, val)) {
			throw new ValEx("Property [" + key + "] value [" + val + "] is invalid. Valid values are " + Arrays.asList(cls.getEnumConstants()));
		}

		return Enum.valueOf(cls, val);
	}

	public void remove(@NotNull String name) {
		this.properties.remove(name);
	}

	public Set<String> keySet() {
		return this.properties.keySet();
	}

	public boolean containsKey(@NotNull String key) {
		return this.properties.containsKey(key);
	}

	/**
	 * Copies only the listed fields that are present in props, keeping their values even when they
	 * are null.
	 */
	public void copyProps(Map<String, Object> props, List<String> fields) {
		for (String field : fields) {
			if (props.containsKey(field)) {
				properties.put(field, props.get(field));
			}
		}
	}

	/**
	 * Checks presence only, so a key mapped to null or blank text passes.
	 */
	public void validateRequiredProps(List<String> props) {
		for (String prop : props) {
			if (!properties.containsKey(prop)) {
				throw new ValEx("Property [" + prop + "] is required");
			}
		}
	}
}
