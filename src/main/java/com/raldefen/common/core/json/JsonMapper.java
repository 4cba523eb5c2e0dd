/*
 * Turns objects into JSON text, either pretty-printed or on one line, and reads JSON back into a
 * given class, all through one Jackson ObjectMapper shared by the single INSTANCE. Both writers
 * pass through write, which rethrows Jackson's processing error as SystemException with the value
 * in the message. deepClone chains the one-line writer and the reader to copy a value.
 */
package com.raldefen.common.core.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.raldefen.common.core.exception.SystemException;

/**
 * Writes values as JSON and reads them back through Jackson. Jackson's checked exceptions are
 * rethrown as SystemException.
 */
public class JsonMapper {
	/**
	 * Shared instance, so every caller goes through the same mapper settings.
	 */
	public static final JsonMapper INSTANCE = new JsonMapper();

	private final ObjectMapper mapper = new ObjectMapper();

	public String toJson(Object value) {
		return write(mapper.writerWithDefaultPrettyPrinter(), value);
	}

	public String toJsonLine(Object value) {
		return write(mapper.writer(), value);
	}

	private String write(ObjectWriter writer, Object value) {
		try {
			return writer.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			throw new SystemException("Error while writing [" + value + "] as JSON", e);
		}
	}

	public <T> T toObject(String json, Class<T> cls) {
		try {
			return mapper.readValue(json, cls);
		} catch (JsonProcessingException e) {
			throw new SystemException("Error while reading JSON as [" + cls.getName() + "]", e);
		}
	}

	/**
	 * The cast is unchecked because getClass returns the erased class of the value.
	 */
	@SuppressWarnings("unchecked")
	public <T> T deepClone(T value) {
		// The argument to toJsonLine is evaluated first, then value.getClass() throws
		// NullPointerException on a null value. The copy holds only what Jackson writes and reads
		// back.
		return toObject(toJsonLine(value), (Class<T>) value.getClass());
	}
}
