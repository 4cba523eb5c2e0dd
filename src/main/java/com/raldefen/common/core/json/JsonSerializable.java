package com.raldefen.common.core.json;

/**
 * Marks a class that goes to JSON and back through JsonMapper by its bean properties.
 */
public interface JsonSerializable {
}
