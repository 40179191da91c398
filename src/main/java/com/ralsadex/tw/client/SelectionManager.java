/*
 * Tracks which string items from a source list are selected, plus a selection-mode flag and an
 * all-selected flag, and reports changes to an optional listener. Mode codes are fixed per call:
 * activate sends 1, deactivate sends 2, selectAll sends 3 and clearSelection sends 4. toggleItem
 * adds or removes one item, enters the mode on the first add, and promotes the selection to
 * selectAll once it covers the whole source list.
 */
package com.ralsadex.tw.client;

import java.util.ArrayList;
import java.util.List;

public class SelectionManager {
	public interface SelectionListener {
		void onItemToggled(String fileName, boolean selected);

		void onModeChanged(int currentMode);
	}

	private boolean active;
	private boolean allSelected;
	private List<String> items = null;
	private SelectionListener listener;
	private List<String> selected = null;

	public SelectionManager(List<String> sourceItems, SelectionListener selectionListener) {
		items = sourceItems;
		listener = selectionListener;
		selected = new ArrayList<String>();
	}

	private int countItems() {
		return items == null ? 0 : items.size();
	}

	public void setItems(List<String> value) {
		items = value;
	}

	public int getSelectedCount() {
		return selected.size();
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public boolean isActive() {
		return active;
	}

	public void activate() {
		if (active) {
			return;
		}
		active = true;
		if (listener != null) {
			listener.onModeChanged(1);
		}
	}

	public void deactivate() {
		if (!active) {
			return;
		}
		active = false;
		allSelected = false;
		selected.clear();

		if (listener != null) {
			listener.onModeChanged(2);
		}
	}

	public void selectAll() {
		allSelected = true;
		selected.clear();
		selected.addAll(items);
		activate();
		if (listener != null) {
			listener.onModeChanged(3);
		}
	}

	public void clearSelection() {
		allSelected = false;
		selected.clear();
		if (listener != null) {
			listener.onModeChanged(4);
		}
	}

	public List<String> getSelected() {
		return selected;
	}

	public void toggleItem(String item) {
		if (selected.contains(item)) { // Add or remove selection
			selected.remove(item);
		} else {
			activate();
			selected.add(item);
		}
		// Only sizes are compared, not contents: at 3 of 3 items, selectAll re-copies the source
		// list and reports mode 3 before the toggle callback below; any other count just clears
		// the all-selected flag.
		if (getSelectedCount() == countItems()) {
			selectAll();
		} else {
			allSelected = false;
		}
		if (listener != null) {
			listener.onItemToggled(item, isSelected(item));
		}
	}

	public boolean isSelected(String item) {
		return selected.contains(item);
	}
}
