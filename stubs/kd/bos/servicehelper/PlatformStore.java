/*
 * Keeps one id-ordered TreeMap per entity in the static data map. data is assigned before seed
 * runs, so the table calls inside seed reuse that map rather than seeding again. JSON objects
 * become rows and arrays become entry collections; whole numbers become Long and other numbers
 * BigDecimal. find and findFlat filter, sort and page through select. Before that, findFlat turns
 * each main row into one row per entry row of the first entry its paths name, and drops main rows
 * that have no entry rows. save stores copies and update merges into the stored row, so the
 * caller's objects stay detached. type reads property names from the stored rows, so an entity
 * with no rows has no properties.
 */
package kd.bos.servicehelper;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Stand-in for the host platform: the in-memory database. Entity name to rows by id, seeded at
 * first use from the JSON file named by the system property "platform.data". Reads give copies.
 */
public final class PlatformStore {

    private static Map<String, TreeMap<Object, DynamicObject>> data;

    private PlatformStore() {
    }

    private static TreeMap<Object, DynamicObject> table(String entity) {
        if (data == null) {
            data = new HashMap<>();
            String file = System.getProperty("platform.data");
            if (file != null && !file.isEmpty() && Files.exists(Paths.get(file))) {
                seed(Paths.get(file));
            }
        }
        return data.computeIfAbsent(entity, k -> new TreeMap<>(QFilter::compare));
    }

    private static void seed(Path file) {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    DynamicObject obj = (DynamicObject) fromJson(e.getKey(), row);
                    table(e.getKey()).put(obj.getPkValue(), obj);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object fromJson(String name, JsonElement json) {
        if (json.isJsonNull()) {
            return null;
        }
        if (json.isJsonArray()) {
            DynamicObjectCollection rows = new DynamicObjectCollection();
            for (JsonElement row : json.getAsJsonArray()) {
                rows.add((DynamicObject) fromJson(name, row));
            }
            return rows;
        }
        if (json.isJsonObject()) {
            DynamicObject obj = new DynamicObject(new EntityType(name, Collections.emptyList()));
            json.getAsJsonObject().entrySet().forEach(e -> obj.set(e.getKey(), fromJson(e.getKey(), e.getValue())));
            return obj;
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isNumber()) {
            String text = p.getAsString();
            return text.matches("-?\\d+") ? (Object) Long.valueOf(text) : new BigDecimal(text);
        }
        return p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }

    /** Copies of the rows matching every filter, in id order or by "prop asc|desc", from start, at most limit (limit <= 0: all). */
    public static synchronized List<DynamicObject> find(String entity, QFilter[] filters, String orderBy, int start, int limit) {
        return select(new ArrayList<>(table(entity).values()), filters, orderBy, start, limit);
    }

    /**
     * Rows for a data set: when a selected field or a filter goes through an entry, one row per
     * entry row, each a copy of its main row with the entry property holding that entry row only.
     */
    public static synchronized List<DynamicObject> findFlat(String entity, String selectFields, QFilter[] filters, String orderBy) {
        List<String> paths = new ArrayList<>(Arrays.asList(selectFields.split(",")));
        for (QFilter f : filters == null ? new QFilter[0] : filters) {
            if (f != null) {
                paths.addAll(f.properties());
            }
        }
        Set<String> entries = type(entity).getAllEntities().keySet();
        String entry = paths.stream().map(path -> path.trim().split("\\.")[0])
                .filter(entries::contains).findFirst().orElse(null);
        List<DynamicObject> rows = new ArrayList<>(table(entity).values());
        if (entry == null) {
            return select(rows, filters, orderBy, 0, 0);
        }
        List<DynamicObject> flat = new ArrayList<>();
        for (DynamicObject row : rows) {
            Object entryRows = row.get(entry);
            for (Object entryRow : entryRows instanceof Collection ? (Collection<?>) entryRows : Collections.emptyList()) {
                DynamicObject one = row.copy();
                one.set(entry, entryRow);
                flat.add(one);
            }
        }
        return select(flat, filters, orderBy, 0, 0);
    }

    private static List<DynamicObject> select(List<DynamicObject> rows, QFilter[] filters, String orderBy, int start, int limit) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : rows) {
            boolean match = true;
            for (QFilter f : filters == null ? new QFilter[0] : filters) {
                match &= f == null || f.test(row);
            }
            if (match) {
                found.add(row);
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> order = (a, b) -> QFilter.compare(a.get(parts[0]), b.get(parts[0]));
            found.sort(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? order.reversed() : order);
        }
        int from = Math.min(Math.max(start, 0), found.size());
        int to = limit > 0 ? Math.min(from + limit, found.size()) : found.size();
        List<DynamicObject> copies = new ArrayList<>();
        for (DynamicObject row : found.subList(from, to)) {
            copies.add(row.copy());
        }
        return copies;
    }

    /** Inserts or replaces each row by id, storing a copy; a row without id gets a new one. */
    public static synchronized void save(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            if (row.getPkValue() == null) {
                row.set("id", DB.genGlobalLongId());
            }
            table(row.getDataEntityType().getName()).put(row.getPkValue(), row.copy());
        }
    }

    /** Writes the properties set on each object onto the stored row of its id. */
    public static synchronized void update(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            DynamicObject stored = table(row.getDataEntityType().getName()).get(row.getPkValue());
            if (stored != null) {
                DynamicObject copy = row.copy();
                for (String name : copy.keySet()) {
                    stored.set(name, copy.get(name));
                }
            }
        }
    }

    /** The entity's type: the properties its rows carry, and its entries with their rows' properties. */
    public static synchronized MainEntityType type(String entity) {
        Set<String> properties = new LinkedHashSet<>();
        Map<String, Set<String>> entryProperties = new LinkedHashMap<>();
        for (DynamicObject row : table(entity).values()) {
            for (String name : row.keySet()) {
                properties.add(name);
                Object value = row.get(name);
                if (value instanceof Collection) {
                    Set<String> names = entryProperties.computeIfAbsent(name, k -> new LinkedHashSet<>());
                    for (Object entryRow : (Collection<?>) value) {
                        names.addAll(((DynamicObject) entryRow).keySet());
                    }
                }
            }
        }
        Map<String, EntityType> entries = new LinkedHashMap<>();
        entryProperties.forEach((name, names) -> entries.put(name, new EntityType(name, new ArrayList<>(names))));
        return new MainEntityType(entity, new ArrayList<>(properties), entries);
    }
}
