/*
 * The replacement shop server's data (see ShopServer): named tables of JSON objects kept in
 * memory, seeded from every *.json file in the data folder (each file is an object whose keys are
 * table names and whose values are arrays of rows). Ids are strings, as the app reads them.
 */
package shopserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Db {

	private final JSONObject tables = new JSONObject();

	static Db load(File dir) throws Exception {
		Db db = new Db();
		File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
		if (files == null) {
			throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
		}
		Arrays.sort(files);
		for (File f : files) {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				db.tables.put(k, o.get(k));
			}
		}
		return db;
	}

	/** The table's rows (created empty when it does not exist); changes to it are kept. */
	public JSONArray table(String name) throws Exception {
		if (!tables.has(name)) {
			tables.put(name, new JSONArray());
		}
		return tables.getJSONArray(name);
	}

	/** Rows whose key equals the value (compared as text). */
	public List<JSONObject> where(String table, String key, Object value) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray t = table(table);
		for (int i = 0; i < t.length(); i++) {
			JSONObject row = t.getJSONObject(i);
			if (String.valueOf(value).equals(row.optString(key, null))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose key equals the value, or null. */
	public JSONObject find(String table, String key, Object value) throws Exception {
		List<JSONObject> rows = where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The row with that id, or null. */
	public JSONObject byId(String table, Object id) throws Exception {
		return find(table, "id", id);
	}

	/** Adds the row with the next free id and returns it. */
	public JSONObject insert(String table, JSONObject row) throws Exception {
		row.put("id", nextId(table));
		table(table).put(row);
		return row;
	}

	/** Removes every row whose key equals the value; returns how many went. */
	public int delete(String table, String key, Object value) throws Exception {
		JSONArray t = table(table);
		int n = 0;
		for (int i = t.length() - 1; i >= 0; i--) {
			if (String.valueOf(value).equals(t.getJSONObject(i).optString(key, null))) {
				t.remove(i);
				n++;
			}
		}
		return n;
	}

	/** One more than the largest numeric id in the table. */
	public String nextId(String table) throws Exception {
		JSONArray t = table(table);
		long max = 0;
		for (int i = 0; i < t.length(); i++) {
			try {
				max = Math.max(max, Long.parseLong(t.getJSONObject(i).optString("id", "0")));
			} catch (NumberFormatException e) {
				// non-numeric ids are skipped
			}
		}
		if (table.startsWith("_")) {
			t.put(new JSONObject().put("id", String.valueOf(max + 1)));
		}
		return String.valueOf(max + 1);
	}

	/** Rows as a JSONArray. */
	public static JSONArray array(List<JSONObject> rows) {
		return new JSONArray(rows);
	}
}
