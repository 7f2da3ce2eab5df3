/*
 * Tests DataStore: saveData appends and returns the new index, mMay holds the encoded copy of each
 * value, and mData holds the values as strings. An insert at an index shifts later entries up, and
 * loads outside the range give null.
 */
package kr.co.norvatec.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

/** DataStore keeps values with their Base64 copies, loads them back and inserts. */
public class DataStoreTest {

	@Test
	public void savesInsertsAndLoadsByIndex() {
		DataStore store = new DataStore();
		assertEquals(0, store.saveData(42));
		assertEquals(1, store.saveData("piece"));
		assertEquals(List.of("NDI=", "cGllY2U="), store.mMay);
		assertEquals("piece", store.loadData(1));

		// Inserting at 0 moves "42" from index 0 to 1 and "piece" from 1 to 2.
		store.saveData("first", 0);
		assertEquals(List.of("first", "42", "piece"), store.mData);
		assertEquals("first", store.loadData(0));
		assertEquals("42", store.loadData(1));
		assertEquals("piece", store.loadData(2));
		// Index 3 equals the size here, so this insert appends.
		store.saveData("last", 3);
		assertEquals("last", store.loadData(3));
		assertNull(store.loadData(4));
		assertNull(store.loadData(-1));
	}
}
