// Part of the backend stand-in for the app's servers: the in-memory tables, loaded from the seed file.
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Tables are lists of rows (LinkedHashMap); seed.json maps table names to arrays of rows. */
public class Db {
    private final Path seed;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();

    public Db(Path seed) throws IOException {
        this.seed = seed;
        reset();
    }

    /** Drops everything and reloads the seed file. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() throws IOException {
        tables.clear();
        lastIds.clear();
        Object data = Files.exists(seed) ? Json.parse(Files.readString(seed)) : Map.of();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) data).entrySet())
            for (Object row : (List<Object>) e.getValue()) table(e.getKey()).add((Map<String, Object>) row);
    }

    /** The live rows of a table (created empty if missing). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** First row whose key equals value (compared as strings), or null. */
    public synchronized Map<String, Object> find(String table, String key, Object value) {
        for (Map<String, Object> row : table(table)) if (same(row.get(key), value)) return row;
        return null;
    }

    public synchronized List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) if (same(row.get(key), value)) out.add(row);
        return out;
    }

    /** Adds a copy of row; gives it an "id" (numeric string, next in the table) if it has none. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        Map<String, Object> r = new LinkedHashMap<>();
        if (!row.containsKey("id")) r.put("id", String.valueOf(nextId(table)));
        r.putAll(row);
        table(table).add(r);
        return r;
    }

    /** Next free id: above every id handed out or present in the table. */
    public synchronized long nextId(String table) {
        long max = lastIds.getOrDefault(table, 0L);
        for (Map<String, Object> row : table(table)) max = Math.max(max, n(row, "id"));
        lastIds.put(table, max + 1);
        return max + 1;
    }

    private static boolean same(Object a, Object b) {
        return Objects.equals(a == null ? null : String.valueOf(a), b == null ? null : String.valueOf(b));
    }

    /** The value as a String, "" when missing. */
    public static String s(Map<String, ?> row, String key) {
        Object v = row == null ? null : row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** The value as a number (from a number or a numeric string), 0 when missing or not numeric. */
    public static long n(Map<String, ?> row, String key) {
        Object v = row == null ? null : row.get(key);
        if (v instanceof Number) return ((Number) v).longValue();
        String t = s(row, key).trim();
        try { return Long.parseLong(t); } catch (NumberFormatException e) {
            try { return (long) Double.parseDouble(t); } catch (NumberFormatException e2) { return 0; }
        }
    }

    /** A row from key/value pairs: row("a", 1, "b", "x"). */
    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) r.put(String.valueOf(kv[i]), kv[i + 1]);
        return r;
    }
}
