/*
 * Stand-in for the host platform's database: rows of each entity, kept in memory and filled from a
 * JSON data file. The file maps an entity number to its rows, or to another entity number whose rows
 * it shares. In a row, "@entity:id" references a row of another entity (an array of them fills a
 * multi-valued field), and yyyy-MM-dd [HH:mm:ss] texts are dates.
 */
package kd.bos.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public final class Store {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new HashMap<>();

    private static final Map<String, String> ALIASES = new HashMap<>();

    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();

    private static long lastId = 1_000_000L;

    private Store() {
    }

    public static void clear() {
        TABLES.clear();
        ALIASES.clear();
        TYPES.clear();
        lastId = 1_000_000L;
    }

    public static void loadFile(Path file) throws IOException {
        load(Files.readString(file, StandardCharsets.UTF_8));
    }

    /** Adds the rows of a JSON data text; references are resolved once all rows are in. */
    public static void load(String json) {
        JSONObject root = JSON.parseObject(json);
        List<Object[]> pending = new ArrayList<>();
        for (Map.Entry<String, Object> table : root.entrySet()) {
            if (table.getValue() instanceof String) {
                ALIASES.put(table.getKey(), (String) table.getValue());
                continue;
            }
            for (Object item : (JSONArray) table.getValue()) {
                DynamicObject row = new DynamicObject(type(table.getKey()));
                ((JSONObject) item).forEach((key, value) -> {
                    row.set(key, convert(value));
                    pending.add(new Object[] {row, key});
                });
                save(table.getKey(), row);
            }
        }
        for (Object[] set : pending) {
            DynamicObject row = (DynamicObject) set[0];
            row.set((String) set[1], resolve(row.get((String) set[1])));
        }
    }

    private static Object convert(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).stream().map(Store::convert).collect(Collectors.toList());
        }
        if (value instanceof String && ((String) value).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
            return DynamicObject.toDate(value);
        }
        return value;
    }

    private static Object resolve(Object value) {
        if (value instanceof List) {
            return ((List<?>) value).stream().map(Store::resolve).collect(Collectors.toList());
        }
        if (value instanceof String && ((String) value).startsWith("@") && ((String) value).contains(":")) {
            String[] ref = ((String) value).substring(1).split(":", 2);
            DynamicObject row = get(ref[0], Long.parseLong(ref[1]));
            if (row == null) {
                throw new IllegalArgumentException("no row " + value);
            }
            return row;
        }
        return value;
    }

    /** The entity whose rows this entity number reads. */
    public static String table(String entity) {
        String table = entity;
        while (ALIASES.containsKey(table)) {
            table = ALIASES.get(table);
        }
        return table;
    }

    public static DynamicObjectType type(String entity) {
        return TYPES.computeIfAbsent(table(entity), DynamicObjectType::new);
    }

    public static List<DynamicObject> rows(String entity) {
        return new ArrayList<>(TABLES.getOrDefault(table(entity), Map.of()).values());
    }

    /** The stored row with this id, or null; the id may be any number or its text. */
    public static DynamicObject get(String entity, Object id) {
        if (id == null || id.toString().isEmpty()) {
            return null;
        }
        long key = id instanceof Number ? ((Number) id).longValue() : Long.parseLong(id.toString());
        return TABLES.getOrDefault(table(entity), Map.of()).get(key);
    }

    public static List<DynamicObject> query(String entity, QFilter... filters) {
        List<QFilter> all = filters == null ? List.of() : Arrays.asList(filters);
        return rows(entity).stream().filter(row -> all.stream().allMatch(f -> f == null || f.test(row)))
            .collect(Collectors.toList());
    }

    /** Stores the row under its id, giving it a new id when it has none. */
    public static void save(String entity, DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", nextId());
        }
        lastId = Math.max(lastId, row.getLong("id"));
        TABLES.computeIfAbsent(table(entity), k -> new LinkedHashMap<>()).put(row.getLong("id"), row);
    }

    public static long nextId() {
        return ++lastId;
    }
}
