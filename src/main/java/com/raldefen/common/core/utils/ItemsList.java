/*
 * Keeps an ordered list of items that can optionally refuse duplicates, and supports sorting plus
 * index-based removal, insertion and movement. When unique mode is on, a TreeMap built on the sort
 * comparator serves as the set of items present. The add, insert and remove methods check or
 * rebuild that map so it keeps matching the list. Every move goes through shift, which clamps
 * targets at the list ends, walks each item by adjacent swaps and returns the new positions.
 * Mutators return this so calls can be chained.
 */
package com.raldefen.common.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ItemsList<T> {

	private List<T> items = new ArrayList<>();

	/**
	 * Only the keys matter, and they are compared by the comparator, or by natural order when it
	 * is null, so two items the comparator ranks equal count as duplicates.
	 */
	private Map<T, String> itemsMap;

	private boolean unique = false;

	private Comparator<T> comparator;

	public ItemsList() {
		// The comparator is still null here, so the map and both sorts use the items' natural
		// ordering.
		itemsMap = new TreeMap<>(comparator);
	}

	public ItemsList(Comparator<T> comparator, boolean unique) {
		this.comparator = comparator;
		itemsMap = new TreeMap<>(comparator);
		this.unique = unique;
	}

	/**
	 * In unique mode an item whose equal key is already in the map is skipped, which also drops
	 * repeats within the same call; otherwise every item is appended in order.
	 */
	public ItemsList<T> add(T... newItems) {
		for (T item : newItems) {
			if (unique) {
				if (!itemsMap.containsKey(item)) {
					itemsMap.put(item, "");
					items.add(item);
				}
			} else {
				items.add(item);
			}
		}

		return this;
	}

	public ItemsList<T> add(List<T> newItems) {
		for (T item : newItems) {
			if (unique) {
				if (!itemsMap.containsKey(item)) {
					itemsMap.put(item, "");
					items.add(item);
				}
			} else {
				items.add(item);
			}
		}

		return this;
	}

	public List<T> getItems() {
		return Dtils.listOf(items);
	}

	public Object[] getItemsArray() {
		return items.toArray(new Object[items.size()]);
	}

	public T[] getItemsArray(T[] itemsArray) {
		return items.toArray(itemsArray);
	}

	public ItemsList<T> clear() {
		items.clear();
		itemsMap.clear();

		return this;
	}

	public ItemsList<T> sortAsc() {
		items.sort(comparator);

		return this;
	}

	public ItemsList<T> sortDesc() {
		items.sort(Collections.reverseOrder(comparator));

		return this;
	}

	/**
	 * Recreates the key set from the list after a removal, so a removed value can be added again.
	 */
	private void buildUniqueMap() {
		if (unique) {
			itemsMap.clear();
			items.forEach(item -> itemsMap.put(item, ""));
		}
	}

	public void remove(int index) {
		items.remove(index);

		buildUniqueMap();
	}

	/**
	 * Rebuilds the list from a snapshot, keeping each position not named in indices and re-adding
	 * it through add so the key set is refilled. Indices that are out of range or repeated have no
	 * extra effect. Example: items [a,b,c,d] with indices {0,2} leave [b,d].
	 */
	public void remove(int[] indices) {
		List<T> oldList = new ArrayList<>(items);

		items.clear();
		itemsMap.clear();

		for (int i = 0; i < oldList.size(); i++) {
			boolean found = false;

			for (int j = 0; j < indices.length; j++) {
				if (indices[j] == i) {
					found = true;
					break;
				}
			}
			if (!found) {
				add(oldList.get(i));
			}
		}
	}

	/**
	 * In unique mode a value that is already present leaves the list untouched.
	 */
	public void insert(int i, T value) {
		if (unique) {
			if (itemsMap.containsKey(value)) {
				return;
			}
			itemsMap.put(value, "");
		}
		items.add(i, value);
	}

	public int[] moveTop(int index) {
		// A shift by the full size always hits the clamp, so the chosen items end up packed at the
		// top in their existing relative order.
		return shift(new int[]{index}, -items.size());
	}

	public int[] moveTop(int[] indices) {
		return shift(indices, -items.size());
	}

	public int[] moveUp(int index) {
		return shift(new int[]{index}, -1);
	}

	public int[] moveUp(int[] indices) {
		return shift(indices, -1);
	}

	public int[] moveDown(int index) {
		return shift(new int[]{index}, 1);
	}

	public int[] moveDown(int[] indices) {
		return shift(indices, 1);
	}

	public int[] moveBottom(int index) {
		return shift(new int[]{index}, items.size());
	}

	public int[] moveBottom(int[] indices) {
		return shift(indices, items.size());
	}

	// positive moves down and negative moves up
	public void shift(int index, int position) {
		shift(new int[]{index}, position);
	}

	// positive moves down and negative moves up
	public int[] shift(int[] shiftIndices, int position) {
		if (position == 0) {
			return shiftIndices;
		}

		int[] newIndices = new int[shiftIndices.length];

		// Sorting a copy leaves the caller's array unchanged and lets items be processed starting
		// from the edge they move toward.
		shiftIndices = Arrays.copyOf(shiftIndices, shiftIndices.length);
		Arrays.sort(shiftIndices);

		boolean down = position > 0;

		position = Math.abs(position);

		if (down) {
			int itemsLastIndex = items.size();

			// Working from the last index, the bound drops by one for each item, so earlier items
			// stop just above later ones instead of passing them. Example: with 5 items, indices
			// {1,3} and position 5, item 3 goes to 4 and then item 1 goes to 3, returning {3,4}.
			for (int i = shiftIndices.length - 1; i >= 0; i--) {
				itemsLastIndex--;

				int shiftIndex = shiftIndices[i];

				// min as position may move beyond last element
				int newShiftIndex = Math.min(shiftIndex + position, itemsLastIndex);

				newIndices[i] = newShiftIndex;

				if (shiftIndex != newShiftIndex) {
					scrollDown(shiftIndex, newShiftIndex - shiftIndex);
				}
			}
		} else {
			int itemsFirstIndex = -1;

			// This mirrors the downward case, with bounds rising from 0. Example: indices {2,4}
			// with position -1 swap 2 with 1 and 4 with 3, returning {1,3}.
			for (int i = 0; i < shiftIndices.length; i++) {
				itemsFirstIndex++;
				int shiftIndex = shiftIndices[i];

				// max as position may move beyond first element
				int newShiftIndex = Math.max(shiftIndex - position, itemsFirstIndex);
				newIndices[i] = newShiftIndex;

				if (shiftIndex != newShiftIndex) {
					scrollUp(shiftIndex, shiftIndex - newShiftIndex);
				}
			}
		}

		return newIndices;
	}

	/**
	 * Moves one item by adjacent swaps, so each item it passes keeps its order and shifts back one
	 * slot.
	 */
	private void scrollDown(int index, int places) {
		for (int i = 0; i < places; i++) {
			swap(index + i, index + i + 1);
		}
	}

	private void scrollUp(int index, int places) {
		for (int i = 0; i < places; i++) {
			swap(index - i, index - i - 1);
		}
	}

	public void swap(int from, int to) {
		T item = items.get(from);
		items.set(from, items.get(to));
		items.set(to, item);
	}

	public int size() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public T get(int i) {
		return items.get(i);
	}

	/**
	 * Removes the first element equal by equals, then refreshes the key set.
	 */
	public boolean remove(T value) {
		boolean removed = items.remove(value);

		buildUniqueMap();

		return removed;
	}
}
